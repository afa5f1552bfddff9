/*
 * Drives the eye-gaze liveness fragment end to end under Robolectric. Each run initialises the
 * face library with the fast detection and eye-gaze modules, and gives the stubbed camera a
 * synthetic portrait with or without a face. It then attaches a recording subclass of the fragment
 * to a plain activity and advances the main looper until the fragment finishes with images or
 * reports NO_FACE. The activity is then torn down, and the subclass goes back to the test so it
 * can check what was recorded.
 */
package com.bribetra.dot.face.liveness.eyegaze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.bribetra.dot.face.DotFaceLibrary;
import com.bribetra.dot.face.DotFaceLibraryConfiguration;
import com.bribetra.dot.face.FacePictures;
import com.bribetra.dot.face.detection.fast.DotFaceDetectionFastModule;
import com.bribetra.iface.FaceEngineTestAccess;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import stubs.camera.PictureCamera;

@RunWith(RobolectricTestRunner.class)
public class EyeGazeLivenessFragmentTest {

    @After
    public void tearDown() {
        // PictureCamera keeps its picture statically, so clearing it here stops one test's picture
        // from reaching the next.
        PictureCamera.setPicture(null);
    }

    /** White portrait picture (300x400), optionally with a face of real proportions in its middle, eyes 56 px apart. */
    private static File picture(boolean face) throws Exception {
        // When face is false, 0 is passed as the eye distance, which the javadoc ties to a picture
        // without a face. 150 and 200 are half of 300 and 400, which puts the face at the centre.
        return FacePictures.file(FacePictures.face(300, 400, face ? 56 : 0, 150, 200, 0));
    }

    /** Starts the fragment behind the licence check (the engine in the state a valid licence gives) and runs it until it reports. */
    private static TestFragment run(boolean face) throws Exception {
        FaceEngineTestAccess.setInitialized(true);
        CompletableFuture<DotFaceLibrary.Result> init = new CompletableFuture<>();
        // The engine flag is set first, so this asynchronous initialisation starts from the state
        // the helper's javadoc describes. get below waits at most 10 seconds and throws
        // TimeoutException if the callback never completes the future.
        DotFaceLibrary.getInstance().initializeAsync(new DotFaceLibraryConfiguration.Builder(RuntimeEnvironment.getApplication(), new byte[0],
                Arrays.asList(DotFaceDetectionFastModule.of(), DotFaceEyeGazeLivenessModule.of())).build(), init::complete);
        init.get(10, TimeUnit.SECONDS);
        PictureCamera.setPicture(picture(face));
        PictureCamera.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        ActivityController<FragmentActivity> activity = Robolectric.buildActivity(FragmentActivity.class).setup();
        TestFragment fragment = new TestFragment();
        Bundle arguments = new Bundle();
        // There are two segments and minValidSegmentCount(2), so both must pass before the run can
        // finish, which is why the first test expects exactly two images.
        List<Segment> segments = new RandomSegmentsGenerator().generate(2, 300);
        arguments.putSerializable(EyeGazeLivenessFragment.CONFIGURATION,
                new EyeGazeLivenessConfiguration.Builder(segments).minValidSegmentCount(2).build());
        fragment.setArguments(arguments);
        // commitNow attaches the fragment synchronously, so start() below runs on a fragment that
        // is already added and created.
        activity.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.start();

        // Each of at most 600 rounds idles the main looper for 50 ms of Robolectric time (30 s in
        // all) and sleeps 10 ms of real time so work off the main looper can progress. If neither
        // exit condition is ever met, the loop simply ends and the tests' assertions report the
        // failure.
        for (int i = 0; i < 600 && fragment.images == null && !fragment.states.contains(EyeGazeLivenessState.NO_FACE); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // The activity is torn down before returning, but the fragment's recorded fields stay
        // readable for the assertions.
        activity.pause().stop().destroy();
        return fragment;
    }

    @Test
    public void faceFollowingTheObjectThroughTwoSegmentsFinishesWithTwoImages() throws Exception {
        TestFragment fragment = run(true);

        assertTrue("states: " + fragment.states, fragment.images != null);
        assertEquals(2, fragment.images.size());
        assertTrue(fragment.images.get(1).getImage().getSize().getWidth() > 0);
    }

    @Test
    public void noFaceInFrontOfTheCameraReportsNoFace() throws Exception {
        TestFragment fragment = run(false);

        // The whole list is compared, so any other state reported before or after NO_FACE fails
        // the test.
        assertEquals(Arrays.asList(EyeGazeLivenessState.NO_FACE), fragment.states);
        assertEquals(null, fragment.images);
    }

    public static class TestFragment extends EyeGazeLivenessFragment {
        /**
         * The list is thread-safe and the field is volatile because callbacks fill them while the
         * polling loop in run reads them.
         */
        final List<EyeGazeLivenessState> states = new java.util.concurrent.CopyOnWriteArrayList<>();
        volatile List<SegmentImage> images;

        /**
         * The remaining callbacks are left empty; only state changes and the finished images are
         * recorded.
         */
        @Override
        protected void onNoCameraPermission() {
        }

        @Override
        protected void onEyesNotDetected() {
        }

        @Override
        protected void onFaceTrackingFailed() {
        }

        @Override
        protected void onFinished(float score, List<SegmentImage> images) {
            this.images = images;
        }

        @Override
        protected void onNoMoreSegments() {
        }

        @Override
        protected void onStateChanged(EyeGazeLivenessState state) {
            states.add(state);
        }

        @Override
        protected void onStopped() {
        }
    }
}
