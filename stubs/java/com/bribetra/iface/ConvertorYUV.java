package com.bribetra.iface;

import com.bribetra.commons.img.RawBGRImage;

/**
 * STAND-IN (not the real face engine's class): converts NV21 camera frames to BGR, turned
 * clockwise by the given rotation and optionally mirrored.
 */
public final class ConvertorYUV {

    private static final ConvertorYUV INSTANCE = new ConvertorYUV();

    private ConvertorYUV() {
    }

    public static ConvertorYUV getInstance() {
        return INSTANCE;
    }

    public RawBGRImage toBgrNV21(final byte[] nv21, final int width, final int height, final int rotation, final boolean mirror) {
        final boolean swap = rotation % 180 != 0;
        final int outW = swap ? height : width;
        final int outH = swap ? width : height;
        final byte[] out = new byte[outW * outH * 3];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                final int lum = nv21[y * width + x] & 0xff;
                final int uv = width * height + (y / 2) * width + (x / 2) * 2;
                final int v = (nv21[uv] & 0xff) - 128;
                final int u = (nv21[uv + 1] & 0xff) - 128;
                int ox, oy;
                switch ((rotation % 360 + 360) % 360) {
                    case 90: ox = height - 1 - y; oy = x; break;
                    case 180: ox = width - 1 - x; oy = height - 1 - y; break;
                    case 270: ox = y; oy = width - 1 - x; break;
                    default: ox = x; oy = y;
                }
                if (mirror) {
                    ox = outW - 1 - ox;
                }
                final int i = (oy * outW + ox) * 3;
                out[i] = clamp(lum + 1.772 * u);
                out[i + 1] = clamp(lum - 0.344 * u - 0.714 * v);
                out[i + 2] = clamp(lum + 1.402 * v);
            }
        }
        return new RawBGRImage(outW, outH, out);
    }

    private static byte clamp(final double value) {
        return (byte) Math.max(0, Math.min(255, Math.round(value)));
    }
}
