package com.bribetra.dot.face;

import android.content.Context;

import com.bribetra.dot.face.detection.fast.DotFaceDetectionFastModule;
import com.bribetra.dot.face.expressionneutral.DotFaceExpressionNeutralModule;
import com.bribetra.dot.image.BgrRawImage;
import com.bribetra.dot.image.ImageSize;
import com.bribetra.iface.FaceEngineTestAccess;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/** Test pictures of a face (480x640, eyes 88 px apart, a textured oval on white) and the licensed library. */
public final class FacePictures {

    public static final int EYE_DISTANCE = 88;

    private FacePictures() {
    }

    /** The face, its mouth's ends raised by smile eye distances above its middle (0: straight); no face at all when face is false. */
    public static BufferedImage picture(boolean face, double smile) {
        final BufferedImage image = new BufferedImage(480, 640, BufferedImage.TYPE_INT_RGB);
        final Random texture = new Random(7);
        final int d = EYE_DISTANCE, cx = 240, top = 200, h = 229, eyeY = top + 92, mouthY = eyeY + 97;
        for (int y = 0; y < 640; y++) {
            for (int x = 0; x < 480; x++) {
                final int t = 58 + texture.nextInt(165);
                int g = 255;
                if (face && Math.pow((x - cx) / (d * 1.0), 2) + Math.pow((y - (top + h / 2.0)) / (h / 2.0), 2) <= 1) {
                    g = t;
                    final double u = (x - cx) / (0.45 * d);
                    final double mouth = mouthY + smile * d * (0.5 - u * u);
                    if (Math.hypot(x - (cx - d / 2), y - eyeY) <= 9 || Math.hypot(x - (cx + d / 2), y - eyeY) <= 9
                            || (Math.abs(u) <= 1 && Math.abs(y - mouth) <= 2.5)) {
                        g = 0;
                    }
                }
                image.setRGB(x, y, g * 0x010101);
            }
        }
        return image;
    }

    public static File file(BufferedImage picture) throws Exception {
        final File file = File.createTempFile("face", ".png");
        ImageIO.write(picture, "png", file);
        return file;
    }

    public static BgrRawImage bgr(BufferedImage picture) {
        final byte[] bgr = new byte[picture.getWidth() * picture.getHeight() * 3];
        for (int i = 0; i < bgr.length / 3; i++) {
            Arrays.fill(bgr, i * 3, i * 3 + 3, (byte) picture.getRGB(i % picture.getWidth(), i / picture.getWidth()));
        }
        return BgrRawImage.of(ImageSize.of(picture.getWidth(), picture.getHeight()), bgr);
    }

    /** Behind the licence check: the engine in the state a valid licence gives, with detection and expression modules. */
    public static void initializeLicensed(Context context) throws Exception {
        FaceEngineTestAccess.setInitialized(true);
        final byte[] licence;
        try (InputStream in = context.getResources().openRawResource(com.zalvonix.atexapp.iraq.R.raw.dot_face_license)) {
            licence = in.readAllBytes();
        }
        final CompletableFuture<DotFaceLibrary.Result> result = new CompletableFuture<>();
        DotFaceLibrary.getInstance().initializeAsync(new DotFaceLibraryConfiguration.Builder(context, licence,
                Arrays.asList(DotFaceDetectionFastModule.of(), DotFaceExpressionNeutralModule.of())).build(), result::complete);
        result.get(10, TimeUnit.SECONDS);
    }
}
