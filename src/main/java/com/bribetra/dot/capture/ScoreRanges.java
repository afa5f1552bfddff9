/*
 * Shared fixed ranges used as score bounds; angleRange and signedLargeRange are the ones centred
 * on zero.
 */
package com.bribetra.dot.capture;

public final class ScoreRanges
{
    public static final ValueRange2 percentRange = ValueRange2.of(0d, 100d);
    public static final ValueRange2 largeRange = ValueRange2.of(0d, 10000d);
    public static final ValueRange2 signedLargeRange = ValueRange2.of(-10000d, 10000d);
    public static final ValueRange2 angleRange = ValueRange2.of(-180d, 180d);
}
