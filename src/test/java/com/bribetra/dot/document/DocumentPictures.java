package com.bribetra.dot.document;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import javax.imageio.ImageIO;

/** Test pictures: a light card with OCR-B MRZ lines on a darker background, or the bare background. */
public final class DocumentPictures {

    public static File card(List<String> lines, double ratio, Color card, Color background, int width, int height) throws Exception {
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = picture.createGraphics();
        g.setColor(background);
        g.fillRect(0, 0, width, height);
        if (lines != null) {
            int cardWidth = width * 8 / 10, cardHeight = (int) (cardWidth / ratio), left = width / 10, top = (height - cardHeight) / 2;
            g.rotate(Math.toRadians(2), width / 2.0, height / 2.0);
            g.setColor(card);
            g.fillRect(left, top, cardWidth, cardHeight);
            Font font = Font.createFont(Font.TRUETYPE_FONT, new File("/usr/share/fonts/opentype/ocr-b/OCRB.otf"));
            float advance = g.getFontMetrics(font.deriveFont(100f)).charWidth('0') / 100f;
            g.setFont(font.deriveFont(0.9f * cardWidth / lines.get(0).length() / advance));
            g.setColor(new Color(25, 25, 30));
            int spacing = (int) (g.getFont().getSize() * 1.45);
            for (int i = 0; i < lines.size(); i++) {
                g.drawString(lines.get(i), left + cardWidth / 20, top + cardHeight - cardHeight / 14 - (lines.size() - 1 - i) * spacing);
            }
        }
        g.dispose();
        File file = File.createTempFile("document", ".png");
        file.deleteOnExit();
        ImageIO.write(picture, "png", file);
        return file;
    }
}
