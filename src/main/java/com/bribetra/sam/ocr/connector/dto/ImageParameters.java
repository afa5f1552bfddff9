/*
 * Holds three image quality scores: brightness, sharpness and hotspots. Each is checked at
 * construction to lie within 0.0..1.0 inclusive, so readers of the getters can rely on that range.
 * Instances are immutable and made only through of.
 */
package com.bribetra.sam.ocr.connector.dto;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * The image metrics model.
 */
public final class ImageParameters {

    private final double brightness;
    private final double sharpness;
    private final double hotspotsScore;

    private ImageParameters(double brightness, double sharpness, double hotspotsScore) {
        // Double.compare makes the bounds exact: 0.0 and 1.0 pass, NaN fails because it compares
        // above 1.0, and -0.0 fails because it compares below 0.0.
        if (Double.compare(brightness, 0.0) < 0 || Double.compare(brightness, 1.0) > 0) {
            throw new IllegalArgumentException("'brightness' must be in the range 0.0..1.0");
        }
        if (Double.compare(sharpness, 0.0) < 0 || Double.compare(sharpness, 1.0) > 0) {
            throw new IllegalArgumentException("'sharpness' must be in the range 0.0..1.0");
        }
        if (Double.compare(hotspotsScore, 0.0) < 0 || Double.compare(hotspotsScore, 1.0) > 0) {
            throw new IllegalArgumentException("'hotspotsScore' must be in the range 0.0..1.0");
        }
        this.brightness = brightness;
        this.sharpness = sharpness;
        this.hotspotsScore = hotspotsScore;
    }

    /**
     * Factory method.
     *
     * @param brightness    brightness score: in range 0.0..1.0
     * @param sharpness     sharpness score: in range 0.0..1.0
     * @param hotspotsScore hotspot score: in range 0.0..1.0
     * @return image metrics
     */
    public static ImageParameters of(double brightness, double sharpness, double hotspotsScore) {
        return new ImageParameters(brightness, sharpness, hotspotsScore);
    }

    public double getBrightness() {
        return brightness;
    }

    public double getSharpness() {
        return sharpness;
    }

    public double getHotspotsScore() {
        return hotspotsScore;
    }

    @Override
    public String toString() {
        // Commons Lang reflection lists every field with the short class name, giving text such as
        // ImageParameters[brightness=0.5,sharpness=0.8,hotspotsScore=0.1].
        return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }
}
