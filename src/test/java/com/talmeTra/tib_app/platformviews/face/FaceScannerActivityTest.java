/*
 * Runs FaceScannerActivity under Robolectric against generated portrait pictures from
 * PictureCamera, with DotFaceLibrary initialised before each test. setUp marks the engine as
 * initialised, loads the app's licence resource and starts the library with its detection,
 * verification and passive liveness modules. It then blocks until the library's callback
 * completes, and tearDown resets both the engine flag and the picture. Each test picks a face size
 * through picture() and runs the screen with scan() for a fixed time. It then checks either the
 * finished result (code 1, a score and a crop file) or the instruction still showing.
 */
package com.talmeTra.tib_app.platformviews.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bribetra.dot.face.DotFaceLibrary;
import com.bribetra.dot.face.DotFaceLibraryConfiguration;
import com.bribetra.dot.face.FacePictures;
import com.bribetra.dot.face.R;
import com.bribetra.dot.face.detection.fast.DotFaceDetectionFastModule;
import com.bribetra.dot.face.passiveliveness.DotFacePassiveLivenessModule;
import com.bribetra.dot.face.verification.DotFaceVerificationModule;
import com.bribetra.iface.FaceEngineTestAccess;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import stubs.camera.PictureCamera;

@RunWith(RobolectricTestRunner.class)
public class FaceScannerActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Behind the licence check: the engine in the state a valid licence gives, the app's modules. */
    @Before
    public void setUp() throws Exception {
        FaceEngineTestAccess.setInitialized(true);
        // The licence is read whole into memory before the configuration is built, and
        // try-with-resources closes the raw resource stream.
        final byte[] licence;
        try (InputStream in = context.getResources().openRawResource(com.zalvonix.atexapp.iraq.R.raw.dot_face_license)) {
            licence = in.readAllBytes();
        }
        final CompletableFuture<DotFaceLibrary.Result> result = new CompletableFuture<>();
        DotFaceLibrary.getInstance().initializeAsync(new DotFaceLibraryConfiguration.Builder(context, licence,
                Arrays.asList(DotFaceDetectionFastModule.of(), DotFaceVerificationModule.of(), DotFacePassiveLivenessModule.of())).build(), result::complete);
        // Blocks on the initialisation callback; if the callback does not come within 10 s, get
        // throws TimeoutException and setup fails. The Result value itself is never checked.
        result.get(10, TimeUnit.SECONDS);
        PictureCamera.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        PictureCamera.setPicture(null);
        // Resets the flag set in setUp so the engine state does not carry over into later tests.
        FaceEngineTestAccess.setInitialized(false);
    }

    /**
     * A portrait picture as the front camera's frames show it upright (480x640): a face of real
     * proportions (eyes eyeDistance apart) centred, its centre (a quarter eye distance below the
     * eyes) in the middle.
     */
    public static File picture(int eyeDistance) throws Exception {
        // For eyeDistance 86 the eye line lies at 320 - 21.5 = 298.5, so the face centre lands at
        // (240, 320), the middle of the 480x640 frame.
        return FacePictures.file(FacePictures.face(480, 640, eyeDistance, 240, 320 - eyeDistance / 4.0, 0));
    }

    private static ActivityController<FaceScannerActivity> scan(File picture, long seconds) throws Exception {
        PictureCamera.setPicture(picture);
        final ActivityController<FaceScannerActivity> controller = Robolectric.buildActivity(FaceScannerActivity.class).setup();
        final long end = System.currentTimeMillis() + seconds * 1000;
        // idleFor also moves the looper clock 50 ms on each pass so that delayed tasks come due,
        // and the 20 ms sleep gives other threads time. The controller is returned whether or not
        // the activity finished, so callers check that themselves.
        while (!controller.get().isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return controller;
    }

    @Test
    public void aCentredWellLitFaceIsCapturedWithItsScoreAndCrop() throws Exception {
        final FaceScannerActivity activity = scan(picture(86), 30).get();

        assertTrue("the activity did not finish", activity.isFinishing());
        assertEquals(1, shadowOf(activity).getResultCode());
        final Intent data = shadowOf(activity).getResultIntent();
        final double score = data.getDoubleExtra("score", -1);
        // The score must lie in [0, 1], and the message shows the actual value on failure; -1,
        // given when the extra is missing, fails too.
        assertTrue(String.valueOf(score), score >= 0 && score <= 1);
        final BufferedImage crop = ImageIO.read(new File(data.getStringExtra("imagePath")));
        // ImageIO.read returns null for a file it cannot decode. The width is then expected to be
        // 206 + 2 * 51 = 308 px within 3 px, with 206 / 4 in integer division and 2.4 × 86 =
        // 206.4.
        assertNotNull(crop);
        // the head's box (206 px, 2.4 eye distances) grown by a quarter on each side
        assertEquals(206 + 2 * (206 / 4), crop.getWidth(), 3);
    }

    @Test
    public void aRotatedScannerKeepsOneCaptureFragment() throws Exception {
        PictureCamera.setPicture(picture(86));
        // recreate() rebuilds the activity as a configuration change does, while the fragment
        // manager keeps its saved fragments.
        final ActivityController<FaceScannerActivity> controller = Robolectric.buildActivity(FaceScannerActivity.class).setup().recreate();

        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof FaceFragment).count());
        // Ends the lifecycle explicitly, because no scan loop ran here until the activity
        // finished.
        controller.pause().stop().destroy();
    }

    @Test
    public void aFaceTooFarAwayStaysOnTheProximityStep() throws Exception {
        // An eye distance of 60 instead of 86 makes the face smaller; within 6 s the screen must
        // settle on an instruction without capturing.
        final ActivityController<FaceScannerActivity> controller = scan(picture(60), 6);

        assertFalse(controller.get().isFinishing());
        final TextView instruction = controller.get().findViewById(R.id.instruction_text);
        // Compared against the library's own string resource, so the check follows whatever that
        // resource holds.
        assertEquals(context.getString(R.string.dot_face_auto_capture_instruction_face_too_far), instruction.getText().toString());
        controller.pause().stop().destroy();
    }
}
