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

    /** A face of real proportions (see FacePictures.face), eyes eyeDistance apart around (100, 100), smiling by smile. */
    private static BgrRawImage picture(int eyeDistance, double smile) {
        return FacePictures.bgr(FacePictures.face(SIZE, SIZE, eyeDistance, 100, 100, smile));
    }

    /** White picture with a grey oval (rx, ry) and no eyes; a blank one when rx is 0. */
    private static BgrRawImage oval(int rx, int ry) {
        final byte[] bgr = new byte[SIZE * SIZE * 3];
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                final boolean in = rx > 0 && Math.pow((x - 100) / (double) rx, 2) + Math.pow((y - 110) / (double) ry, 2) <= 1;
                Arrays.fill(bgr, (y * SIZE + x) * 3, (y * SIZE + x) * 3 + 3, (byte) (in ? 150 : 255));
            }
        }
        return BgrRawImage.of(ImageSize.of(SIZE, SIZE), bgr);
    }

    /** Detection size limits as the capture configurations set them by default: 0.1 to 0.3 of the shorter side. */
    private static FaceImage faceImage(BgrRawImage picture) {
        return FaceImageFactory.create(picture, 0.1, 0.3);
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
        final BgrRawImage picture = picture(36, 0);

        final List<DetectedFace> faces = FaceDetectorFactory.create().detect(faceImage(picture), 3);

        assertEquals(1, faces.size());
        final DetectedFace face = faces.get(0);
        final FaceBasicInfo info = face.getFaceData().getBasicInfo();
        assertEquals(82, info.getLeftEye().getX(), 1);
        assertEquals(100, info.getLeftEye().getY(), 1);
        assertEquals(118, info.getRightEye().getX(), 1);
        assertEquals(36, face.evaluateFaceAspects().getEyeDistance());
        final FaceQuality quality = face.evaluateFaceQuality();
        // the head's box: the skin and the white corners around it
        assertEquals(0.72, quality.getImageQuality().getBrightness().getScore(), 0.05);
        assertNotNull(quality.getHeadPose().getYaw());
        final double liveness = face.evaluatePassiveLiveness().getScore();
        assertTrue(liveness >= 0 && liveness <= 1);
        final BgrRawImage crop = face.createFullFrontalImage();
        // the head's box (86 px, 2.4 eye distances) grown by a quarter on each side
        assertEquals(86 + 2 * (86 / 4), crop.getSize().getWidth(), 2);
        assertTrue(crop.getSize().getHeight() < SIZE);

        final BgrRawImage other = picture(44, 0.3);
        final double self = FaceMatcherFactory.create().match(faceImage(picture), faceImage(picture)).getScore();
        final double different = FaceMatcherFactory.create().match(faceImage(picture), faceImage(other)).getScore();
        assertTrue(self + " vs " + different, self > different);
    }

    @Test
    public void pictureWithoutAFaceGivesNone() throws Exception {
        FaceEngineTestAccess.setInitialized(true);
        initialize(appModules());

        assertEquals(0, FaceDetectorFactory.create().detect(faceImage(oval(50, 65)), 3).size());
        assertEquals(0, FaceDetectorFactory.create().detect(faceImage(oval(0, 0)), 3).size());
    }

    @Test
    public void moduleChecksRefuseAMissingCategory() throws Exception {
        FaceEngineTestAccess.setInitialized(true);
        final DotFaceLibrary.Result noDetection = initialize(Collections.singletonList(DotFacePassiveLivenessModule.of()));
        assertTrue(noDetection.getException().getMessage().startsWith("Missing dependency"));

        initialize(Collections.singletonList(DotFaceDetectionFastModule.of()));
        final DetectedFace face = FaceDetectorFactory.create().detect(faceImage(picture(36, 0)), 1).get(0);

        assertThrows(IllegalStateException.class, face::createTemplate);
        assertThrows(IllegalStateException.class, face::evaluatePassiveLiveness);
    }
}
