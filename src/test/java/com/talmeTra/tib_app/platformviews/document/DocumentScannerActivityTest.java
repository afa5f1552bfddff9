package com.talmeTra.tib_app.platformviews.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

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

import stubs.camera.PictureCamera;

/** The document scanner screen on the stand-in camera: a card held in front of it ends the screen with its result. */
@RunWith(RobolectricTestRunner.class)
public class DocumentScannerActivityTest {

    @Before
    public void setUp() {
        PictureCamera.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        PictureCamera.setPicture(null);
    }

    @Test
    public void passportGivesResult3WithFirstMrzLine() throws Exception {
        PictureCamera.setPicture(DocumentPictures.card(Arrays.asList(
                "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<",
                "L898902C36UTO7408122F1204159ZE184226B<<<<<10"), 125.0 / 88.0, new Color(236, 232, 222), new Color(60, 66, 80), 960, 1280));

        ActivityController<DocumentScannerActivity> controller = scan();

        assertEquals(3, shadowOf(controller.get()).getResultCode());
        Intent data = shadowOf(controller.get()).getResultIntent();
        assertEquals("P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<", data.getStringExtra("mrzLine"));
        assertTrue(new File(data.getStringExtra("imagePath")).isFile());
    }

    @Test
    public void idCardGivesResult2WithItsFields() throws Exception {
        PictureCamera.setPicture(DocumentPictures.card(Arrays.asList(
                "I<UTOD231458907<<<<<<<<<<<<<<<",
                "7408122F1204159UTO<<<<<<<<<<<6",
                "ERIKSSON<<ANNA<MARIA<<<<<<<<<<"), 85.6 / 54.0, new Color(226, 236, 230), new Color(40, 40, 44), 960, 1280));

        ActivityController<DocumentScannerActivity> controller = scan();

        assertEquals(2, shadowOf(controller.get()).getResultCode());
        Intent data = shadowOf(controller.get()).getResultIntent();
        assertEquals("D23145890", data.getStringExtra("docNumber"));
        assertEquals("120415", data.getStringExtra("expiryDate"));
        assertEquals("740812", data.getStringExtra("birthDate"));
        assertTrue(new File(data.getStringExtra("imagePath")).isFile());
    }

    private static ActivityController<DocumentScannerActivity> scan() throws InterruptedException {
        ActivityController<DocumentScannerActivity> controller = Robolectric.buildActivity(DocumentScannerActivity.class).setup();
        for (int i = 0; i < 3000 && !controller.get().isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("the scanner did not finish", controller.get().isFinishing());
        return controller;
    }
}
