package com.bribetra.dot.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import com.bribetra.dot.autocapture.ui.SamDocumentAdapter;
import com.bribetra.dot.document.detection.DocumentDetector;
import com.bribetra.dot.document.detection.DocumentDetectorFactory;
import com.bribetra.dot.document.image.ImageParameters;
import com.bribetra.dot.document.image.ImageParametersAnalyzerFactory;
import com.bribetra.dot.document.image.ImagePerspectiveWarperFactory;
import com.bribetra.dot.document.mrz.MrzReader;
import com.bribetra.dot.document.mrz.MrzReaderConfiguration;
import com.bribetra.dot.document.mrz.MrzReaderFactory;
import com.bribetra.dot.document.mrz.TravelDocumentType;
import com.bribetra.dot.image.BgraRawImage;
import com.bribetra.dot.image.BgraRawImageFactory;
import com.bribetra.dot.image.BitmapFactory;
import com.bribetra.dot.image.DefaultBgraRawImageFromNv21Factory;
import com.bribetra.dot.image.ImageRotation;
import com.bribetra.dot.image.Nv21Image;
import com.bribetra.dot.image.ImageSize;
import com.bribetra.sam.ocr.connector.document.SamDocument;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Still-picture document work through the SDK's factories, over the samdocument stand-in: pictures made here
 * (a light card with OCR-B MRZ lines on a darker background, slightly rotated) are decoded as the app does.
 */
@RunWith(RobolectricTestRunner.class)
public class StillImageDocumentTest {

    private static final List<String> TD3 = Arrays.asList(
            "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<",
            "L898902C36UTO7408122F1204159ZE184226B<<<<<10");
    private static final List<String> TD1 = Arrays.asList(
            "I<UTOD231458907<<<<<<<<<<<<<<<",
            "7408122F1204159UTO<<<<<<<<<<<6",
            "ERIKSSON<<ANNA<MARIA<<<<<<<<<<");

    @Test
    public void passportPictureGivesParsedTd3Mrz() throws Exception {
        BgraRawImage image = picture(TD3, 125.0 / 88.0, 3.0, new Color(236, 232, 222), new Color(60, 66, 80));
        DocumentDetector.Result detection = DocumentDetectorFactory.create().detect(image);
        assertTrue(detection.getConfidence() > 0.9);
        assertEquals(125.0 / 88.0, detection.getWidthToHeightRatio(), 0.05);

        MrzReader.Result reading = read(image, detection);

        assertEquals(TravelDocumentType.TD3, reading.getTravelDocumentType());
        assertEquals(TD3, reading.getMachineReadableZone().getLines());
        assertTrue(reading.getMachineReadableZone().getTd3().hasValidChecksum());
        assertEquals("L898902C3", reading.getMachineReadableZone().getTd3().getPassportNumber().getValue());
    }

    @Test
    public void idCardPictureGivesParsedTd1Mrz() throws Exception {
        BgraRawImage image = picture(TD1, 85.6 / 54.0, -2.5, new Color(226, 236, 230), new Color(40, 40, 44));
        DocumentDetector.Result detection = DocumentDetectorFactory.create().detect(image);

        MrzReader.Result reading = read(image, detection);

        assertEquals(TravelDocumentType.TD1, reading.getTravelDocumentType());
        assertEquals(TD1, reading.getMachineReadableZone().getLines());
        assertTrue(reading.getMachineReadableZone().getTd1().hasValidChecksum());
    }

    @Test
    public void pictureWithoutDocumentGivesNoMrz() throws Exception {
        BgraRawImage image = picture(null, 1.5, 0, null, new Color(90, 100, 110));
        DocumentDetector.Result detection = DocumentDetectorFactory.create().detect(image);
        assertTrue(detection.getConfidence() < 0.5);

        MrzReader.Result reading = read(image, detection);

        assertNull(reading.getMachineReadableZone());
        assertNotNull(reading.getException());
    }

    @Test
    public void warpGivesRequestedSizeCutFromTheCard() throws Exception {
        BgraRawImage image = picture(TD3, 1.42, 3.0, new Color(236, 232, 222), new Color(60, 66, 80));
        DocumentDetector.Result detection = DocumentDetectorFactory.create().detect(image);

        BgraRawImage warped = ImagePerspectiveWarperFactory.create().warp(image, detection.getCorners(), new ImageSize(500, 352));

        assertEquals(new ImageSize(500, 352), warped.getSize());
        Bitmap bitmap = BitmapFactory.create(warped);
        assertEquals(500, bitmap.getWidth());
        // the warped card is light throughout its upper part, unlike the whole picture
        assertTrue(brightness(warped) > brightness(image) + 0.15);
    }

    @Test
    public void imageParametersFollowTheLight() throws Exception {
        ImageParameters dark = ImageParametersAnalyzerFactory.create().analyze(
                picture(TD3, 1.42, 3.0, new Color(90, 88, 84), new Color(20, 22, 26)));
        ImageParameters bright = ImageParametersAnalyzerFactory.create().analyze(
                picture(TD3, 1.42, 3.0, new Color(255, 255, 255), new Color(200, 200, 200)));

        assertTrue(dark.getBrightness() < 0.3);
        assertTrue(bright.getBrightness() > 0.7);
        assertEquals(0.0, dark.getHotspotsScore(), 0.0);
        assertTrue(bright.getHotspotsScore() > 0.2);
        assertTrue(bright.getSharpness() > 0.5);
    }

    @Test
    public void nv21FrameIsTurnedUprightIntoBgra() {
        byte[] nv21 = {10, (byte) 200, (byte) 200, (byte) 200, 10, (byte) 200, (byte) 200, (byte) 200,
                (byte) 128, (byte) 128, (byte) 128, (byte) 128};
        BgraRawImage image = new DefaultBgraRawImageFromNv21Factory(new SamDocumentAdapter(SamDocument.getInstance("samdocument")))
                .create(new Nv21Image(new ImageSize(4, 2), ImageRotation.CLOCKWISE_90, nv21));

        // turned clockwise, the frame's dark left column becomes the top row
        assertEquals(new ImageSize(2, 4), image.getSize());
        assertEquals(10, image.getBytes()[4] & 0xff);
        assertEquals(200, image.getBytes()[8] & 0xff);
    }

    private MrzReader.Result read(BgraRawImage image, DocumentDetector.Result detection) {
        return MrzReaderFactory.create(new MrzReaderConfiguration.Builder(RuntimeEnvironment.getApplication()).build())
                .read(image, detection, null);
    }

    private static double brightness(BgraRawImage image) {
        return ImageParametersAnalyzerFactory.create().analyze(image).getBrightness();
    }

    /** A 1000x720 picture of a card (or of the bare background when lines is null), saved and decoded as the app does. */
    private static BgraRawImage picture(List<String> lines, double ratio, double degrees, Color card, Color background) throws Exception {
        BufferedImage picture = new BufferedImage(1000, 720, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = picture.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(background);
        g.fillRect(0, 0, 1000, 720);
        if (lines != null) {
            int width = 760, height = (int) (width / ratio), left = 120, top = 360 - height / 2;
            g.rotate(Math.toRadians(degrees), 500, 360);
            g.setColor(card);
            g.fillRect(left, top, width, height);
            Font font = Font.createFont(Font.TRUETYPE_FONT, new File("/usr/share/fonts/opentype/ocr-b/OCRB.otf"));
            float advance = g.getFontMetrics(font.deriveFont(100f)).charWidth('0') / 100f;
            g.setFont(font.deriveFont(0.9f * width / lines.get(0).length() / advance));
            g.setColor(new Color(25, 25, 30));
            int spacing = (int) (g.getFont().getSize() * 1.45);
            for (int i = 0; i < lines.size(); i++) {
                g.drawString(lines.get(i), left + width / 20, top + height - height / 14 - (lines.size() - 1 - i) * spacing);
            }
        }
        g.dispose();
        File file = File.createTempFile("document", ".png");
        file.deleteOnExit();
        ImageIO.write(picture, "png", file);
        return BgraRawImageFactory.create(android.graphics.BitmapFactory.decodeFile(file.getPath()));
    }
}
