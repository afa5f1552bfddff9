/*
 * Image formats tagged with Android integer format codes; equalsInt tests whether a raw code
 * equals the constant's own code.
 */
package com.bribetra.dot.capture;

import com.bribetra.commons.EnumUtils;

public enum ImageFormat implements EnumUtils.IntComparable
{
    JPEG(0x100),

    YUV(0x11);

    private int androidImgFormat;

    ImageFormat(final int androidImgFormat) {
        this.androidImgFormat = androidImgFormat;
    }

    @Override
    public final boolean equalsInt(final int androidImgFormat)
    {
        return androidImgFormat == this.androidImgFormat;
    }
}
