package com.talmeTra.tib_app.platformviews.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bribetra.dot.document.DocumentPictures;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.Color;
import java.io.File;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import stubs.camera.PictureCamera;

/**
 * The document scanner screen on the stand-in camera: a card held in front of it ends the screen with its result.
 * The pictures are 1080x1440, so the camera scales them to its 960x1280 frame.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentScannerActivityTest {

    /**
     * The instruction the blurred test waits for and expects still to show when its time runs out;
     * it is compared with equals, so it must match the screen's text exactly.
     */
    private static final String STEADY = "Keep the camera steady";

    @Before
    public void setUp() {
        // The camera and the permission are in place before any test builds the activity, so each
        // test only has to choose the picture.
        PictureCamera.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        // Clears the picture so the next test cannot see one left over from this test.
        PictureCamera.setPicture(null);
    }

    @Test
    public void passportGivesResult3WithFirstMrzLine() throws Exception {
        PictureCamera.setPicture(passport());

        ActivityController<DocumentScannerActivity> controller = scan();

        assertEquals(3, shadowOf(controller.get()).getResultCode());
        Intent data = shadowOf(controller.get()).getResultIntent();
        // This is exactly the first of the two lines passport() draws, fillers included.
        assertEquals("P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<", data.getStringExtra("mrzLine"));
        // The captured image must exist as a file at the returned path; nothing here deletes it
        // afterwards.
        assertTrue(new File(data.getStringExtra("imagePath")).isFile());
    }

    @Test
    public void idCardGivesResult2WithItsFields() throws Exception {
        // The expected fields sit at fixed places in these lines: D23145890 follows I<UTO on the
        // first line, 740812 opens the second line and 120415 follows its F.
        PictureCamera.setPicture(DocumentPictures.card(Arrays.asList(
                "I<UTOD231458907<<<<<<<<<<<<<<<",
                "7408122F1204159UTO<<<<<<<<<<<6",
                "ERIKSSON<<ANNA<MARIA<<<<<<<<<<"), 85.6 / 54.0, new Color(226, 236, 230), new Color(40, 40, 44), 1080, 1440));

        ActivityController<DocumentScannerActivity> controller = scan();

        assertEquals(2, shadowOf(controller.get()).getResultCode());
        Intent data = shadowOf(controller.get()).getResultIntent();
        assertEquals("D23145890", data.getStringExtra("docNumber"));
        assertEquals("120415", data.getStringExtra("expiryDate"));
        assertEquals("740812", data.getStringExtra("birthDate"));
        assertTrue(new File(data.getStringExtra("imagePath")).isFile());
    }

    @Test
    public void documentWithoutMrzGivesResult1WithItsImage() throws Exception {
        // Plain text with no MRZ lines, so only the image path is checked in the result.
        PictureCamera.setPicture(DocumentPictures.card(Arrays.asList(
                "UTOPIA RESIDENCE PERMIT 2019", "ERIKSSON ANNA MARIA 12 08 1974"), 85.6 / 54.0,
                new Color(232, 228, 210), new Color(50, 54, 60), 1080, 1440));

        ActivityController<DocumentScannerActivity> controller = scan();

        assertEquals(1, shadowOf(controller.get()).getResultCode());
        assertTrue(new File(shadowOf(controller.get()).getResultIntent().getStringExtra("imagePath")).isFile());
    }

    @Test
    public void blurredPassportIsHeldBackWithTheSharpnessInstruction() throws Exception {
        // out of focus: a Gaussian blur of sigma 4 at the picture's 1080x1440
        PictureCamera.setPicture(DocumentPictures.blurred(passport(), 4));
        ActivityController<DocumentScannerActivity> controller = Robolectric.buildActivity(DocumentScannerActivity.class).setup();
        TextView instruction = controller.get().findViewById(com.bribetra.dot.document.R.id.instruction);

        // First phase: waits up to 15 s for the blurred card to bring up the steady instruction,
        // and stops early if the screen finishes instead.
        run(controller, 15000, () -> controller.get().isFinishing() || instruction.getText().toString().equals(STEADY));
        // then about twice the time a sharp card takes to be captured here
        run(controller, 3000, () -> controller.get().isFinishing());

        // Both must hold after the second phase: the screen is still open and still asks for a
        // steady camera.
        assertFalse(controller.get().isFinishing());
        assertEquals(STEADY, instruction.getText().toString());
    }

    @Test
    public void aRotatedScannerKeepsOneCaptureFragmentAndReadsThePassport() throws Exception {
        PictureCamera.setPicture(passport());
        // recreate() destroys and rebuilds the activity as a configuration change does, so the
        // restored fragments meet whatever the new onCreate adds.
        ActivityController<DocumentScannerActivity> controller = Robolectric.buildActivity(DocumentScannerActivity.class).setup().recreate();

        // A count of 2 would mean the rebuilt activity added a new DocumentFragment next to the
        // restored one.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof DocumentFragment).count());
        run(controller, 15000, () -> controller.get().isFinishing());
        assertEquals(3, shadowOf(controller.get()).getResultCode());
    }

    /**
     * Two 44-character lines; the first is the mrzLine that passportGivesResult3WithFirstMrzLine
     * expects back.
     */
    private static File passport() throws Exception {
        return DocumentPictures.card(Arrays.asList(
                "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<",
                "L898902C36UTO7408122F1204159ZE184226B<<<<<10"), 125.0 / 88.0, new Color(236, 232, 222), new Color(60, 66, 80), 1080, 1440);
    }

    private static ActivityController<DocumentScannerActivity> scan() throws InterruptedException {
        ActivityController<DocumentScannerActivity> controller = Robolectric.buildActivity(DocumentScannerActivity.class).setup();
        // Waits at most 15 s of wall-clock time; the assertion below turns a timeout into a
        // failure with a message.
        run(controller, 15000, () -> controller.get().isFinishing());
        assertTrue("the scanner did not finish", controller.get().isFinishing());
        return controller;
    }

    /** Runs the scanner screen until the condition holds or the given time has passed. */
    private static void run(ActivityController<DocumentScannerActivity> controller, long millis, BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each pass, so a condition that already holds returns at
        // once without idling.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end && !done.getAsBoolean(); ) {
            // Runs everything queued on the main looper, then sleeps 5 ms so that work on other
            // threads has time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
