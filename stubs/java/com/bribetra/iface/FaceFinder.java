package com.bribetra.iface;

import com.bribetra.iface.enums.FaceAttributeId;

import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * STAND-IN (not the real face engine): the pixel work behind {@link FaceEngine}, in plain Java.
 * A face is a large region that stands out from the picture's background (the median of its
 * border), holding two dark blobs in its upper three fifths (the eyes, about the head's
 * mid-height). Its size, the one its callers' size limits apply to, is the eye distance. Nose and
 * mouth points follow from the eyes' geometry. Attributes are measured on the face's pixels (the
 * neutral expression from the mouth's curve); where the pixels give no basis (glasses, mask) the
 * value is a plain, stated one. A template is the face crop, aligned on the eyes and sampled on a
 * 16x16 grid, zero-mean and unit-variance.
 */
final class FaceFinder {

    static final int GRID = 16;

    static final int TEMPLATE_MAJOR = 1;

    static final int TEMPLATE_MINOR = 0;

    private FaceFinder() {
    }

    /** One found face in its picture: box, eyes (image-left eye first) and confidence 0..10000. */
    static final class FaceData implements Serializable {
        final int width;
        final int height;
        final byte[] bgr;
        final int boxX;
        final int boxY;
        final int boxW;
        final int boxH;
        final float[] leftEye;
        final float[] rightEye;
        final float confidence;

        FaceData(int width, int height, byte[] bgr, int boxX, int boxY, int boxW, int boxH, float[] leftEye, float[] rightEye, float confidence) {
            this.width = width;
            this.height = height;
            this.bgr = bgr;
            this.boxX = boxX;
            this.boxY = boxY;
            this.boxW = boxW;
            this.boxH = boxH;
            this.leftEye = leftEye;
            this.rightEye = rightEye;
            this.confidence = confidence;
        }

        float eyeDistance() {
            return (float) Math.hypot(rightEye[0] - leftEye[0], rightEye[1] - leftEye[1]);
        }

        float[] midpoint() {
            return new float[]{(leftEye[0] + rightEye[0]) / 2, (leftEye[1] + rightEye[1]) / 2};
        }

        /** Keypoint by native id: eyes as found; nose tip and mouth corners below the eyes. */
        float[] keypoint(int id) {
            final float[] mid = midpoint();
            final float d = eyeDistance();
            switch (id) {
                case 1: return leftEye;
                case 2: return rightEye;
                case 3: return new float[]{mid[0], mid[1] + 0.6f * d};
                case 4: return new float[]{mid[0] - 0.4f * d, mid[1] + 1.1f * d};
                case 5: return new float[]{mid[0] + 0.4f * d, mid[1] + 1.1f * d};
                default: return null;
            }
        }

        /** Full-frontal crop: the face box grown by a quarter on each side, kept in the picture. */
        int[] cropRect() {
            final int x0 = Math.max(0, boxX - boxW / 4);
            final int y0 = Math.max(0, boxY - boxH / 4);
            final int x1 = Math.min(width, boxX + boxW + boxW / 4);
            final int y1 = Math.min(height, boxY + boxH + boxH / 4);
            return new int[]{x0, y0, x1 - x0, y1 - y0};
        }

        byte[] crop(int[] r) {
            final byte[] out = new byte[r[2] * r[3] * 3];
            for (int y = 0; y < r[3]; y++) {
                System.arraycopy(bgr, ((r[1] + y) * width + r[0]) * 3, out, y * r[2] * 3, r[2] * 3);
            }
            return out;
        }

        int gray(int x, int y) {
            final int i = (y * width + x) * 3;
            return ((bgr[i] & 0xff) + (bgr[i + 1] & 0xff) + (bgr[i + 2] & 0xff)) / 3;
        }

        /** Raw attribute value: angles in degrees, confidence and liveness on +-10000, the rest 0..100. */
        float attribute(FaceAttributeId id) {
            switch (id) {
                case FACE_CONFIDENCE: return confidence;
                case EYE_DISTANCE: return eyeDistance();
                case ROLL_ANGLE:
                    return (float) Math.toDegrees(Math.atan2(rightEye[1] - leftEye[1], rightEye[0] - leftEye[0]));
                case YAW_ANGLE:
                    // eyes off the box's middle: turned head
                    return 90f * (midpoint()[0] - (boxX + boxW / 2f)) / boxW;
                case PITCH_ANGLE:
                    // eyes expected at the head's mid-height
                    return 90f * ((midpoint()[1] - boxY) / boxH - 0.5f);
                case BRIGHTNESS: return (float) (stats()[0] * 100 / 255);
                case CONTRAST: return (float) Math.min(100, stats()[1] * 100 / 128);
                case SHARPNESS: return (float) Math.min(100, stats()[2] * 4);
                case UNIQUE_INTENSITY_LEVELS: return (float) (stats()[3] * 100 / 256);
                case SHADOW: return (float) (100 - stats()[4] * 100 / 255);
                case SPECULARITY: return (float) (100 - stats()[5] * 100);
                case BACKGROUND_UNIFORMITY: return (float) Math.max(0, 100 - background()[1] * 100 / 128);
                case EYE_STATUS_L: return darkness(leftEye);
                case EYE_STATUS_R: return darkness(rightEye);
                case MOUTH_STATUS: return 100 - darkness(new float[]{midpoint()[0], midpoint()[1] + 1.1f * eyeDistance()});
                case GLASS_STATUS: return 100f; // stated: no glasses
                case MASK: return 100f; // stated: no mask
                case EXPRESSION_NEUTRAL: return 100f - smile();
                case PASSIVE_LIVENESS_NEARBY:
                    // texture richness: a flat, few-toned picture scores low
                    return (float) ((stats()[3] * 100 / 256 + Math.min(100, stats()[2] * 4)) - 100) * 100;
                default: return Float.NaN;
            }
        }

        /**
         * How far the mouth's ends rise above its middle: 0 for a straight (or unseen) mouth, 100
         * when they rise a tenth of the eye distance or more. The mouth is the pixels around its
         * keypoints within a third of the way from the eyes' darkness to the face's mean; each column's are
         * averaged to a height, middle columns against outer ones.
         */
        private float smile() {
            final float[] mid = midpoint();
            final float d = eyeDistance();
            final double eyes = (gray(Math.round(leftEye[0]), Math.round(leftEye[1])) + gray(Math.round(rightEye[0]), Math.round(rightEye[1]))) / 2.0;
            final double dark = eyes + (stats()[0] - eyes) / 3;
            final int cy = Math.round(mid[1] + 1.1f * d);
            final int reach = Math.round(0.35f * d);
            double middle = 0, ends = 0;
            int nm = 0, ne = 0;
            for (int x = Math.max(0, Math.round(mid[0] - 0.5f * d)); x <= Math.min(width - 1, Math.round(mid[0] + 0.5f * d)); x++) {
                double sum = 0;
                int n = 0;
                for (int y = Math.max(0, cy - reach); y <= Math.min(height - 1, cy + reach); y++) {
                    if (gray(x, y) < dark) {
                        sum += y;
                        n++;
                    }
                }
                final double off = Math.abs(x - mid[0]) / d;
                if (n > 0 && off < 0.15) {
                    middle += sum / n;
                    nm++;
                } else if (n > 0 && off > 0.25) {
                    ends += sum / n;
                    ne++;
                }
            }
            if (nm == 0 || ne == 0) {
                return 0;
            }
            return (float) Math.max(0, Math.min(100, (middle / nm - ends / ne) / (0.1 * d) * 100));
        }

        /** Darkness of the point against the face's mean, 0 (as light) .. 100 (black). */
        private float darkness(float[] p) {
            final int x = Math.max(0, Math.min(width - 1, Math.round(p[0])));
            final int y = Math.max(0, Math.min(height - 1, Math.round(p[1])));
            final double mean = stats()[0];
            return (float) Math.max(0, Math.min(100, (mean - gray(x, y)) * 100 / Math.max(1, mean)));
        }

        private transient double[] stats;

        /** mean, standard deviation, mean |laplacian|, distinct levels, left/right difference, share near white. */
        double[] stats() {
            if (stats == null) {
                double sum = 0, sq = 0, lap = 0, left = 0, right = 0, white = 0;
                final boolean[] levels = new boolean[256];
                int n = 0, nl = 0, nr = 0, nlap = 0;
                for (int y = boxY; y < boxY + boxH; y++) {
                    for (int x = boxX; x < boxX + boxW; x++) {
                        final int g = gray(x, y);
                        sum += g;
                        sq += g * g;
                        levels[g] = true;
                        n++;
                        if (g >= 250) {
                            white++;
                        }
                        if (x < boxX + boxW / 2) {
                            left += g;
                            nl++;
                        } else {
                            right += g;
                            nr++;
                        }
                        if (x > 0 && y > 0 && x < width - 1 && y < height - 1) {
                            lap += Math.abs(4 * g - gray(x - 1, y) - gray(x + 1, y) - gray(x, y - 1) - gray(x, y + 1));
                            nlap++;
                        }
                    }
                }
                int distinct = 0;
                for (boolean l : levels) {
                    distinct += l ? 1 : 0;
                }
                final double mean = sum / n;
                stats = new double[]{mean, Math.sqrt(Math.max(0, sq / n - mean * mean)), lap / Math.max(1, nlap), distinct,
                        Math.abs(left / Math.max(1, nl) - right / Math.max(1, nr)), white / n};
            }
            return stats;
        }

        /** Median and standard deviation of the picture's border pixels. */
        double[] background() {
            return FaceFinder.background(width, height, this::gray);
        }

        /** The face aligned on its eyes, sampled on GRID x GRID cells, normalized; bytes are value * 32. */
        byte[] template() {
            final float[] mid = midpoint();
            final float d = eyeDistance();
            final double angle = Math.atan2(rightEye[1] - leftEye[1], rightEye[0] - leftEye[0]);
            final double cos = Math.cos(angle), sin = Math.sin(angle);
            final double[] v = new double[GRID * GRID];
            double sum = 0;
            for (int gy = 0; gy < GRID; gy++) {
                for (int gx = 0; gx < GRID; gx++) {
                    // window: 1 eye distance each side of the midpoint, 0.6 above to 1.6 below
                    final double u = (-1.0 + 2.0 * (gx + 0.5) / GRID) * d;
                    final double w = (-0.6 + 2.2 * (gy + 0.5) / GRID) * d;
                    final int x = (int) Math.round(mid[0] + u * cos - w * sin);
                    final int y = (int) Math.round(mid[1] + u * sin + w * cos);
                    v[gy * GRID + gx] = gray(Math.max(0, Math.min(width - 1, x)), Math.max(0, Math.min(height - 1, y)));
                    sum += v[gy * GRID + gx];
                }
            }
            final double mean = sum / v.length;
            double sq = 0;
            for (double x : v) {
                sq += (x - mean) * (x - mean);
            }
            final double sd = Math.max(1e-6, Math.sqrt(sq / v.length));
            final byte[] t = new byte[3 + v.length];
            t[0] = 'T';
            t[1] = TEMPLATE_MAJOR;
            t[2] = TEMPLATE_MINOR;
            for (int i = 0; i < v.length; i++) {
                t[3 + i] = (byte) Math.max(-127, Math.min(127, Math.round((v[i] - mean) / sd * 32)));
            }
            return t;
        }
    }

    interface Gray {
        int at(int x, int y);
    }

    static double[] background(int width, int height, Gray gray) {
        final List<Integer> border = new ArrayList<>();
        for (int x = 0; x < width; x++) {
            border.add(gray.at(x, 0));
            border.add(gray.at(x, height - 1));
        }
        for (int y = 1; y < height - 1; y++) {
            border.add(gray.at(0, y));
            border.add(gray.at(width - 1, y));
        }
        final int[] values = border.stream().mapToInt(Integer::intValue).sorted().toArray();
        final double mean = Arrays.stream(values).average().orElse(0);
        final double var = Arrays.stream(values).mapToDouble(g -> (g - mean) * (g - mean)).average().orElse(0);
        return new double[]{values[values.length / 2], Math.sqrt(var)};
    }

    /**
     * Faces in a BGR picture, largest first: regions standing out from the background that hold
     * two eyes whose distance (the face's size) lies in [minSize, maxSize]; at most maxFaces.
     */
    static List<FaceData> find(int width, int height, byte[] bgr, int minSize, int maxSize, int maxFaces) {
        final FaceData probe = new FaceData(width, height, bgr, 0, 0, width, height, null, null, 0);
        final double bg = background(width, height, probe::gray)[0];
        final boolean[] fg = new boolean[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                fg[y * width + x] = Math.abs(probe.gray(x, y) - bg) > 30;
            }
        }
        final List<int[]> regions = regions(fg, width, height);
        regions.sort((a, b) -> b[4] - a[4]);
        final List<FaceData> faces = new ArrayList<>();
        for (int[] r : regions) {
            // a region too small to hold eyes minSize apart is passed over unsearched
            if (faces.size() >= maxFaces || Math.max(r[2], r[3]) < 8 || Math.hypot(r[2], r[3]) < minSize) {
                continue;
            }
            final FaceData face = withEyes(probe, r);
            if (face != null && face.eyeDistance() >= minSize && (maxSize <= 0 || face.eyeDistance() <= maxSize)) {
                faces.add(face);
            }
        }
        return faces;
    }

    /** Finds the two largest dark blobs in the upper three fifths of the box; null when there are not two. */
    private static FaceData withEyes(FaceData picture, int[] box) {
        final int x0 = box[0], y0 = box[1], w = box[2], h = box[3] * 3 / 5;
        final int[] values = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                values[y * w + x] = picture.gray(x0 + x, y0 + y);
            }
        }
        final int[] sorted = values.clone();
        Arrays.sort(sorted);
        final int median = sorted[sorted.length / 2];
        final boolean[] dark = new boolean[w * h];
        for (int i = 0; i < values.length; i++) {
            dark[i] = values[i] < median - 40;
        }
        final List<int[]> blobs = regions(dark, w, h);
        blobs.removeIf(b -> b[0] == 0 || b[1] == 0 || b[0] + b[2] >= w || b[4] < 4);
        if (blobs.size() < 2) {
            return null;
        }
        blobs.sort((a, b) -> b[4] - a[4]);
        final int[] a = blobs.get(0), b = blobs.get(1);
        final float[] ea = {x0 + a[5] / (float) a[4], y0 + a[6] / (float) a[4]};
        final float[] eb = {x0 + b[5] / (float) b[4], y0 + b[6] / (float) b[4]};
        final float[] left = ea[0] <= eb[0] ? ea : eb;
        final float[] right = ea[0] <= eb[0] ? eb : ea;
        double eyeSum = 0;
        for (int[] blob : new int[][]{a, b}) {
            eyeSum += picture.gray(Math.round(x0 + blob[5] / (float) blob[4]), Math.round(y0 + blob[6] / (float) blob[4]));
        }
        final float confidence = (float) Math.max(0, Math.min(10000, (median - eyeSum / 2) / 128 * 10000));
        return new FaceData(picture.width, picture.height, picture.bgr, box[0], box[1], box[2], box[3], left, right, confidence);
    }

    /**
     * 4-connected regions of set cells: each {x, y, w, h, area, sum of x, sum of y} relative to
     * the mask.
     */
    private static List<int[]> regions(boolean[] mask, int width, int height) {
        final boolean[] seen = new boolean[mask.length];
        final List<int[]> out = new ArrayList<>();
        final ArrayDeque<Integer> queue = new ArrayDeque<>();
        for (int start = 0; start < mask.length; start++) {
            if (!mask[start] || seen[start]) {
                continue;
            }
            int minX = width, minY = height, maxX = -1, maxY = -1, area = 0, sx = 0, sy = 0;
            seen[start] = true;
            queue.add(start);
            while (!queue.isEmpty()) {
                final int i = queue.poll();
                final int x = i % width, y = i / width;
                minX = Math.min(minX, x);
                maxX = Math.max(maxX, x);
                minY = Math.min(minY, y);
                maxY = Math.max(maxY, y);
                area++;
                sx += x;
                sy += y;
                final int[] next = {x > 0 ? i - 1 : -1, x < width - 1 ? i + 1 : -1, y > 0 ? i - width : -1, y < height - 1 ? i + width : -1};
                for (int j : next) {
                    if (j >= 0 && mask[j] && !seen[j]) {
                        seen[j] = true;
                        queue.add(j);
                    }
                }
            }
            out.add(new int[]{minX, minY, maxX - minX + 1, maxY - minY + 1, area, sx, sy});
        }
        return out;
    }

    /** Cosine similarity of two templates' samples, as 0..100. */
    static float match(byte[] a, byte[] b) {
        double ab = 0, aa = 0, bb = 0;
        for (int i = 3; i < a.length; i++) {
            ab += a[i] * b[i];
            aa += a[i] * a[i];
            bb += b[i] * b[i];
        }
        return (float) Math.max(0, ab / Math.max(1e-9, Math.sqrt(aa * bb)) * 100);
    }
}
