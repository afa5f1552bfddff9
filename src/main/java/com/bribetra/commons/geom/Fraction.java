/*
 * Holds an int numerator and denominator and exposes them through the Number conversions. The
 * integer conversions truncate, and the floating ones divide in double.
 */
package com.bribetra.commons.geom;

/**
 * A numerator over a denominator, read as a number.
 */
public class Fraction extends Number {

    private final int numerator;

    private final int denominator;

    public Fraction(final int numerator, final int denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    public int getNumerator() {
        return numerator;
    }

    public int getDenominator() {
        return denominator;
    }

    @Override
    public int intValue() {
        // Integer division truncates toward zero, so 7/2 gives 3 and -7/2 gives -3; a zero
        // denominator throws ArithmeticException here, while doubleValue gives infinity or NaN.
        return numerator / denominator;
    }

    @Override
    public long longValue() {
        return intValue();
    }

    @Override
    public float floatValue() {
        return (float) doubleValue();
    }

    @Override
    public double doubleValue() {
        return (double) numerator / denominator;
    }
}
