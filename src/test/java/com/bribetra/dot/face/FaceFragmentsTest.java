package com.bribetra.dot.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bribetra.dot.capture.AutoCaptureFailureReason;
import com.bribetra.dot.face.autocapture.FaceAutoCaptureDetection;
import com.bribetra.dot.face.detection.DetectedFace;
import com.bribetra.dot.face.liveness.smile.SmileLivenessConfiguration;
import com.bribetra.dot.face.liveness.smile.SmileLivenessFragment;
import com.bribetra.dot.face.liveness.smile.SmileLivenessResult;
import com.bribetra.dot.face.simplecapture.FaceSimpleCaptureConfiguration;
import com.bribetra.dot.face.simplecapture.FaceSimpleCaptureFragment;
import com.bribetra.iface.FaceEngineTestAccess;
import com.bribetra.iface.enums.FaceAttributeId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.Serializable;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.camera.PictureCamera;

/** The face fragments as a caller subclasses them, in an activity, on the stand-in camera, behind the licence check. */
@RunWith(RobolectricTestRunner.class)
public class FaceFragmentsTest {

    @Before
    public void setUp() throws Exception {
        FacePictures.initializeLicensed(RuntimeEnvironment.getApplication());
        PictureCamera.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        PictureCamera.setPicture(null);
        FaceEngineTestAccess.setInitialized(false);
    }

    public static class SimpleCapture extends FaceSimpleCaptureFragment {
        DetectedFace captured;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            start();
            requestCapture();
        }

        @Override
        protected void onCaptured(DetectedFace detectedFace) {
            captured = detectedFace;
        }

        @Override
        protected void onStopped() {
        }

        @Override
        protected void onNoCameraPermission() {
        }
    }

    public static class Smile extends SmileLivenessFragment {
        FaceAutoCaptureDetection processed;
        SmileLivenessResult finished;
        boolean presenceLost;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            start();
        }

        @Override
        protected void onProcessed(FaceAutoCaptureDetection detection) {
            processed = detection;
        }

        @Override
        protected void onFinished(SmileLivenessResult result) {
            finished = result;
        }

        @Override
        protected void onStopped() {
        }

        @Override
        protected void onCriticalFacePresenceLost() {
            presenceLost = true;
        }

        @Override
        protected void onNoCameraPermission() {
        }

        boolean inSmilePhase() {
            return processed != null && processed.getValidatorIdentifiers().contains(AutoCaptureFailureReason.NEUTRAL_EXPRESSION_TOO_HIGH.name());
        }
    }

    private static <T extends Fragment> T host(T fragment, Serializable configuration) {
        final Bundle arguments = new Bundle();
        arguments.putSerializable("configuration", configuration);
        fragment.setArguments(arguments);
        final ActivityController<FragmentActivity> activity = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        final long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Test
    public void aRequestedCaptureReachesOnCapturedWithTheFace() throws Exception {
        PictureCamera.setPicture(FacePictures.file(FacePictures.picture(true, 0)));
        final SimpleCapture fragment = host(new SimpleCapture(), new FaceSimpleCaptureConfiguration.Builder().build());

        await(() -> fragment.captured != null);

        assertEquals(FacePictures.EYE_DISTANCE, fragment.captured.evaluateFaceAspects().getEyeDistance(), 4);
    }

    private static Smile smileInItsSmilePhase() throws Exception {
        PictureCamera.setPicture(FacePictures.file(FacePictures.picture(true, 0)));
        final Smile fragment = host(new Smile(), new SmileLivenessConfiguration.Builder().build());
        await(fragment::inSmilePhase);
        return fragment;
    }

    /** A moderate smile (neutral about 0.3) passes the smile phase's check only with its own threshold, 0.45. */
    @Test
    public void aNeutralThenASmilingFaceFinishWithBothFaces() throws Exception {
        final Smile fragment = smileInItsSmilePhase();

        PictureCamera.setPicture(FacePictures.file(FacePictures.picture(true, 0.12)));
        await(() -> fragment.finished != null);

        assertNotNull(fragment.finished.getNeutralExpressionFace());
        assertNotNull(fragment.finished.getSmileExpressionFace());
        assertEquals(1.0, fragment.finished.getNeutralExpressionFace().getFaceData().getAttributeValue(FaceAttributeId.EXPRESSION_NEUTRAL), 0.01);
        assertTrue(fragment.finished.getSmileExpressionFace().getFaceData().getAttributeValue(FaceAttributeId.EXPRESSION_NEUTRAL) <= 0.45);
    }

    @Test
    public void theFaceLeavingAfterTheNeutralPhaseIsACriticalPresenceLoss() throws Exception {
        final Smile fragment = smileInItsSmilePhase();

        PictureCamera.setPicture(FacePictures.file(FacePictures.picture(false, 0)));
        await(() -> fragment.presenceLost);
    }
}
