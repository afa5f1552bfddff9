/*
 * Draws test pictures with Java 2D and writes them as temporary PNG files. card fills the
 * background and, when lines are given, draws a rounded card tilted by 2 degrees with the lines
 * stacked at its bottom. blurred reads such a file back and applies a separable Gaussian. Every
 * picture goes through save, so each call gives a new file that is removed when the JVM exits.
 */
package com.bribetra.dot.document;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.io.File;
import java.util.List;
import javax.imageio.ImageIO;

/** Test pictures, drawn anti-aliased: a light card with OCR-B lines on a darker background, or the bare background. */
public final class DocumentPictures {

    public static File card(List<String> lines, double ratio, Color card, Color background, int width, int height) throws Exception {
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = picture.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(background);
        g.fillRect(0, 0, width, height);
        if (lines != null) {
            // The card is 80% of the width and centred vertically; e.g. width 1000, height 700 and
            // ratio 1.6 give an 800 by 500 card at left 100, top 100.
            int cardWidth = width * 8 / 10, cardHeight = (int) (cardWidth / ratio), left = width / 10, top = (height - cardHeight) / 2;
            g.rotate(Math.toRadians(2), width / 2.0, height / 2.0);
            g.setColor(card);
            g.fillRoundRect(left, top, cardWidth, cardHeight, cardWidth / 14, cardWidth / 14);
            Font font = Font.createFont(Font.TRUETYPE_FONT, new File("/usr/share/fonts/opentype/ocr-b/OCRB.otf"));
            // charWidth returns whole pixels, so measuring at 100 points and dividing gives the
            // width of "0" per point with little rounding, e.g. 60 pixels gives 0.6.
            float advance = g.getFontMetrics(font.deriveFont(100f)).charWidth('0') / 100f;
            // Sizes the font so the first line spans 90% of the card: 30 characters on an 800-wide
            // card at 0.6 give 0.9 * 800 / 30 / 0.6 = 40.
            g.setFont(font.deriveFont(0.9f * cardWidth / lines.get(0).length() / advance));
            g.setColor(new Color(25, 25, 30));
            int spacing = (int) (g.getFont().getSize() * 1.45);
            for (int i = 0; i < lines.size(); i++) {
                // Lines are laid bottom-up: the last sits cardHeight / 14 above the card's bottom
                // edge, and each earlier one a spacing higher (at size 40, 40 * 1.45 gives 58
                // pixels).
                g.drawString(lines.get(i), left + cardWidth / 20, top + cardHeight - cardHeight / 14 - (lines.size() - 1 - i) * spacing);
            }
        }
        g.dispose();
        return save(picture);
    }

    /** The picture blurred by a Gaussian of the given sigma (in its pixels), as an out-of-focus camera sees it. */
    public static File blurred(File file, double sigma) throws Exception {
        // Three sigmas each side hold nearly all of the Gaussian's weight; sigma 1.5 gives radius
        // 5 and 11 weights, normalized below to sum 1 so brightness is kept.
        int radius = (int) Math.ceil(3 * sigma);
        float[] weights = new float[2 * radius + 1];
        float sum = 0;
        for (int i = -radius; i <= radius; i++) sum += weights[i + radius] = (float) Math.exp(-i * i / (2 * sigma * sigma));
        for (int i = 0; i < weights.length; i++) weights[i] /= sum;
        BufferedImage picture = ImageIO.read(file);
        // The same 1D kernel runs along rows, then down columns; EDGE_NO_OP leaves a border radius
        // pixels wide unblurred.
        picture = new ConvolveOp(new Kernel(weights.length, 1, weights), ConvolveOp.EDGE_NO_OP, null).filter(picture, null);
        return save(new ConvolveOp(new Kernel(1, weights.length, weights), ConvolveOp.EDGE_NO_OP, null).filter(picture, null));
    }

    private static File save(BufferedImage picture) throws Exception {
        File file = File.createTempFile("document", ".png");
        file.deleteOnExit();
        ImageIO.write(picture, "png", file);
        return file;
    }
}
