package com.bribetra.dot.face;

import android.content.Context;

import com.bribetra.dot.face.detection.fast.DotFaceDetectionFastModule;
import com.bribetra.dot.face.expressionneutral.DotFaceExpressionNeutralModule;
import com.bribetra.dot.image.BgrRawImage;
import com.bribetra.dot.image.ImageSize;
import com.bribetra.iface.FaceEngineTestAccess;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.geom.Ellipse2D;
import java.awt.geom.QuadCurve2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * Test pictures of a face drawn with a face's real proportions, anti-aliased, on white, and the
 * licensed library.
 */
public final class FacePictures {

    /** The eye distance of {@link #picture}: near the 0.19 of the shorter side (480) that capture aims at. */
    public static final int EYE_DISTANCE = 88;

    private FacePictures() {
    }

    /**
     * The face centred in a 480x640 picture (its centre, a quarter eye distance below the eyes, in
     * the middle), eyes EYE_DISTANCE apart (see {@link #face}); a blank picture when face is false.
     */
    public static BufferedImage picture(boolean face, double smile) {
        return face(480, 640, face ? EYE_DISTANCE : 0, 240, 320 - EYE_DISTANCE / 4.0, smile);
    }

    /**
     * A white width x height picture with a face whose eyes are d apart, their midpoint at (cx, eyeY):
     * the head 3.5 d tall and 2.4 d wide with the eyes at its mid-height, skin of a fine texture,
     * irises 0.2 d across in whites 0.5 d wide, the mouth 0.9 d wide 1.15 d below the eyes with its
     * ends raised smile d above its middle (0: straight). No face when d is 0.
     */
    public static BufferedImage face(int width, int height, double d, double cx, double eyeY, double smile) {
        final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        final Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        if (d > 0) {
            final BufferedImage skin = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            final Random texture = new Random(7);
            for (int i = 0; i < 64 * 64; i++) {
                final double f = 0.72 + 0.4 * texture.nextDouble();
                skin.setRGB(i % 64, i / 64, new Color((int) (225 * f), (int) (176 * f), (int) (145 * f)).getRGB());
            }
            g.setPaint(new TexturePaint(skin, new Rectangle(0, 0, 64, 64)));
            g.fill(new Ellipse2D.Double(cx - 1.2 * d, eyeY - 1.75 * d, 2.4 * d, 3.5 * d));
            for (int side = -1; side <= 1; side += 2) {
                final double ex = cx + side * d / 2;
                g.setColor(new Color(236, 234, 228));
                g.fill(new Ellipse2D.Double(ex - 0.25 * d, eyeY - 0.09 * d, 0.5 * d, 0.18 * d));
                g.setColor(new Color(52, 36, 28));
                g.fill(new Ellipse2D.Double(ex - 0.1 * d, eyeY - 0.1 * d, 0.2 * d, 0.2 * d));
            }
            final double mouthY = eyeY + 1.15 * d;
            g.setColor(new Color(92, 36, 40));
            g.setStroke(new BasicStroke((float) (0.06 * d), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            g.draw(new QuadCurve2D.Double(cx - 0.45 * d, mouthY - smile * d / 2, cx, mouthY + 1.5 * smile * d, cx + 0.45 * d, mouthY - smile * d / 2));
        }
        g.dispose();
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
            final int rgb = picture.getRGB(i % picture.getWidth(), i / picture.getWidth());
            bgr[i * 3] = (byte) rgb;
            bgr[i * 3 + 1] = (byte) (rgb >> 8);
            bgr[i * 3 + 2] = (byte) (rgb >> 16);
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
