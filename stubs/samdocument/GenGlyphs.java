// Stand-in data generator (not project code): renders the MRZ alphabet 0-9 A-Z < with Debian's OCR-B font
// (package fonts-ocr-b) and writes the glyph-template feature model that the samdocument stand-in matches
// against (src/main/res/raw/features_mrz_alphabet_mrz). Run once, its output is committed:
//   java stubs/samdocument/GenGlyphs.java /usr/share/fonts/opentype/ocr-b/OCRB.otf src/main/res/raw/features_mrz_alphabet_mrz
// Format: "SAMF", version 2, grid width, grid height, glyph count, then the cell's width, its reach above the
// baseline and below it, each in thousandths of the character pitch as 16-bit little endian; then per glyph
// its character and grid width * grid height darkness bytes (0..255), row by row. A glyph's cell is centred on
// the glyph horizontally and hangs from the text line's baseline, so size and height of each glyph count.
import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.*;

public class GenGlyphs {
    static final String ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ<";
    static final int GW = 16, GH = 24, SIZE = 240;
    static final double CELL_WIDTH = 0.9, ABOVE = 1.2, BELOW = 0.1; // in pitches

    public static void main(String[] args) throws Exception {
        Font font = Font.createFont(Font.TRUETYPE_FONT, new File(args[0])).deriveFont((float) SIZE);
        int n = ALPHABET.length();
        float[][] ink = new float[n][];
        int[][] box = new int[n][]; // left, top, right, bottom (exclusive) of each glyph's ink
        int w = SIZE * 2, h = SIZE * 2;
        double advance = 0;
        for (int i = 0; i < n; i++) {
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
            Graphics2D g = img.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setFont(font);
            g.setColor(Color.WHITE);
            g.drawString(String.valueOf(ALPHABET.charAt(i)), SIZE / 2, SIZE * 3 / 2);
            advance = g.getFontMetrics().charWidth('0');
            g.dispose();
            ink[i] = new float[w * h];
            int l = w, t = h, r = 0, b = 0;
            for (int y = 0; y < h; y++)
                for (int x = 0; x < w; x++) {
                    float v = (img.getRaster().getSample(x, y, 0)) / 255f;
                    ink[i][y * w + x] = v;
                    if (v >= 0.5f) { l = Math.min(l, x); t = Math.min(t, y); r = Math.max(r, x + 1); b = Math.max(b, y + 1); }
                }
            box[i] = new int[]{l, t, r, b};
        }
        // the baseline as the stand-in finds it on a text line: the upper quartile of the glyph bottoms
        int[] bottoms = new int[n];
        for (int i = 0; i < n; i++) bottoms[i] = box[i][3];
        java.util.Arrays.sort(bottoms);
        double baseline = bottoms[n * 3 / 4];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("SAMF".getBytes("US-ASCII"));
        out.write(new byte[]{2, GW, GH, (byte) n});
        for (double v : new double[]{CELL_WIDTH, ABOVE, BELOW}) { out.write((int) (v * 1000) & 0xff); out.write((int) (v * 1000) >> 8); }
        double cellW = CELL_WIDTH * advance, top = baseline - ABOVE * advance, cellH = (ABOVE + BELOW) * advance;
        for (int i = 0; i < n; i++) {
            out.write(ALPHABET.charAt(i));
            double x0 = (box[i][0] + box[i][2]) / 2.0 - cellW / 2;
            for (int gy = 0; gy < GH; gy++)
                for (int gx = 0; gx < GW; gx++) {
                    int ya = (int) Math.round(top + cellH * gy / GH), yb = (int) Math.round(top + cellH * (gy + 1) / GH);
                    int xa = (int) Math.round(x0 + cellW * gx / GW), xb = (int) Math.round(x0 + cellW * (gx + 1) / GW);
                    double s = 0;
                    for (int y = ya; y < yb; y++) for (int x = xa; x < xb; x++) s += ink[i][y * w + x];
                    out.write((int) Math.round(255 * s / Math.max(1, (yb - ya) * (xb - xa))));
                }
        }
        try (FileOutputStream f = new FileOutputStream(args[1])) { out.writeTo(f); }
        System.out.printf("%d glyphs %dx%d, pitch %.0f px, %d bytes%n", n, GW, GH, advance, out.size());
    }
}
