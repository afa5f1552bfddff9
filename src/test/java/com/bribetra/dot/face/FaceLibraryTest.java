package com.bribetra.dot.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bribetra.dot.face.detection.DetectedFace;
import com.bribetra.dot.face.detection.FaceDetectorFactory;
import com.bribetra.dot.face.detection.fast.DotFaceDetectionFastModule;
import com.bribetra.dot.face.image.FaceImage;
import com.bribetra.dot.face.image.FaceImageFactory;
import com.bribetra.dot.face.modules.DotFaceModule;
import com.bribetra.dot.face.passiveliveness.DotFacePassiveLivenessModule;
import com.bribetra.dot.face.quality.FaceQuality;
import com.bribetra.dot.face.similarity.FaceMatcherFactory;
import com.bribetra.dot.face.verification.DotFaceVerificationModule;
import com.bribetra.dot.image.BgrRawImage;
import com.bribetra.dot.image.ImageSize;
import com.bribetra.iface.FaceBasicInfo;
import com.bribetra.iface.FaceEngineTestAccess;
import com.bribetra.iface.IFaceException;
import com.bribetra.iface.enums.IFaceExceptionCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FaceLibraryTest {

    private static final int SIZE = 200;

    private final Context context = RuntimeEnvironment.getApplication();

    private DotFaceLibrary.Result initialize(List<DotFaceModule> modules) throws Exception {
        final byte[] licence;
        try (InputStream in = context.getResources().openRawResource(com.zalvonix.atexapp.iraq.R.raw.dot_face_license)) {
            licence = in.readAllBytes();
        }
        final CompletableFuture<DotFaceLibrary.Result> result = new CompletableFuture<>();
        DotFaceLibrary.getInstance().initializeAsync(new DotFaceLibraryConfiguration.Builder(context, licence, modules).build(), result::complete);
        return result.get(10, TimeUnit.SECONDS);
    }

    private static List<DotFaceModule> appModules() {
        return Arrays.asList(DotFaceDetectionFastModule.of(), DotFaceVerificationModule.of(), DotFacePassiveLivenessModule.of());
    }

    /** White picture with a grey oval (rx, ry) at (100, 110), black eyes of radius eyeR at (100 -+ eyeDx, 95), optionally a dark mouth. */
    private static BgrRawImage picture(int rx, int ry, int eyeDx, int eyeR, boolean mouth) {
        final byte[] bgr = new byte[SIZE * SIZE * 3];
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                int g = 255;
                if (rx > 0 && Math.pow((x - 100) / (double) rx, 2) + Math.pow((y - 110) / (double) ry, 2) <= 1) {
                    g = 150;
                }
                if (eyeR > 0 && (Math.hypot(x - (100 - eyeDx), y - 95) <= eyeR || Math.hypot(x - (100 + eyeDx), y - 95) <= eyeR)) {
                    g = 0;
                }
                if (mouth && Math.abs(x - 100) <= 18 && Math.abs(y - 140) <= 4) {
                    g = 40;
                }
                Arrays.fill(bgr, (y * SIZE + x) * 3, (y * SIZE + x) * 3 + 3, (byte) g);
            }
        }
        return BgrRawImage.of(ImageSize.of(SIZE, SIZE), bgr);
    }

    private static FaceImage faceImage(BgrRawImage picture) {
        return FaceImageFactory.create(picture, 0.1, 1.0);
    }

    @Test
    public void initializationWithTheAppsModulesDeploysModelsThenTheLicenceCheckRefuses() throws Exception {
        final DotFaceLibrary.Result result = initialize(appModules());

        assertEquals(DotFaceLibrary.Result.Code.ERROR, result.getCode());
        assertEquals(IFaceExceptionCode.LICENSE_INVALID, ((IFaceException) result.getException()).getCode());
        assertFalse(DotFaceLibrary.getInstance().isInitialized());
        assertEquals(8, new File(context.getFilesDir(), "dot/iface-models").list().length);
        final CompletableFuture<DotFaceLibrary.Result> deinit = new CompletableFuture<>();
        DotFaceLibrary.getInstance().deinitializeAsync(deinit::complete);
        assertEquals(DotFaceLibrary.Result.Code.ERROR, deinit.get(10, TimeUnit.SECONDS).getCode());
    }

    @Test
    public void behindTheLicenceCheckAFaceIsDetectedMeasuredAndMatched() throws Exception {
        FaceEngineTestAccess.setInitialized(true);
        initialize(appModules());
        final BgrRawImage picture = picture(50, 65, 20, 6, false);

        final List<DetectedFace> faces = FaceDetectorFactory.create().detect(faceImage(picture), 3);

        assertEquals(1, faces.size());
        final DetectedFace face = faces.get(0);
        final FaceBasicInfo info = face.getFaceData().getBasicInfo();
        assertEquals(80, info.getLeftEye().getX(), 1);
        assertEquals(95, info.getLeftEye().getY(), 1);
        assertEquals(120, info.getRightEye().getX(), 1);
        assertEquals(40, face.evaluateFaceAspects().getEyeDistance());
        final FaceQuality quality = face.evaluateFaceQuality();
        assertEquals(150 / 255.0, quality.getImageQuality().getBrightness().getScore(), 0.1);
        assertNotNull(quality.getHeadPose().getYaw());
        final double liveness = face.evaluatePassiveLiveness().getScore();
        assertTrue(liveness >= 0 && liveness <= 1);
        final BgrRawImage crop = face.createFullFrontalImage();
        assertEquals(150, crop.getSize().getWidth(), 2);
        assertTrue(crop.getSize().getHeight() < SIZE);

        final BgrRawImage other = picture(60, 60, 26, 9, true);
        final double self = FaceMatcherFactory.create().match(faceImage(picture), faceImage(picture)).getScore();
        final double different = FaceMatcherFactory.create().match(faceImage(picture), faceImage(other)).getScore();
        assertTrue(self + " vs " + different, self > different);
    }

    @Test
    public void pictureWithoutAFaceGivesNone() throws Exception {
        FaceEngineTestAccess.setInitialized(true);
        initialize(appModules());

        assertEquals(0, FaceDetectorFactory.create().detect(faceImage(picture(50, 65, 0, 0, false)), 3).size());
        assertEquals(0, FaceDetectorFactory.create().detect(faceImage(picture(0, 0, 0, 0, false)), 3).size());
    }

    @Test
    public void moduleChecksRefuseAMissingCategory() throws Exception {
        FaceEngineTestAccess.setInitialized(true);
        final DotFaceLibrary.Result noDetection = initialize(Collections.singletonList(DotFacePassiveLivenessModule.of()));
        assertTrue(noDetection.getException().getMessage().startsWith("Missing dependency"));

        initialize(Collections.singletonList(DotFaceDetectionFastModule.of()));
        final DetectedFace face = FaceDetectorFactory.create().detect(faceImage(picture(50, 65, 20, 6, false)), 1).get(0);

        assertThrows(IllegalStateException.class, face::createTemplate);
        assertThrows(IllegalStateException.class, face::evaluatePassiveLiveness);
    }
}
