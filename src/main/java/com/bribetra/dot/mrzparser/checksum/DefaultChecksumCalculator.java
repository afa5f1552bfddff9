/*
 * Stateless implementation of the check digit, so one instance can serve any number of calls.
 */
package com.bribetra.dot.mrzparser.checksum;

/**
 * The ICAO 9303 check digit: each character's value times the weights 7, 3, 1 in turn, summed,
 * modulo 10. Digits count as themselves, A-Z as 10-35, and the filler '<' as 0; a space counts as a
 * filler too, since inner fillers reach the parser as spaces.
 */
public class DefaultChecksumCalculator implements ChecksumCalculator {

    /**
     * Cycled by index modulo 3, so the fourth character takes weight 7 again.
     */
    private static final int[] WEIGHTS = {7, 3, 1};

    @Override
    public int calculate(String value) {
        // For example, "AB2" gives 10*7 + 11*3 + 2*1 = 105, so the digit is 5; an empty string
        // gives 0.
        int sum = 0;
        for (int i = 0; i < value.length(); i++) {
            sum += valueOf(value.charAt(i)) * WEIGHTS[i % WEIGHTS.length];
        }
        return sum % 10;
    }

    private static int valueOf(char c) {
        if (c >= '0' && c <= '9') {
            return c - '0';
        }
        if (c >= 'A' && c <= 'Z') {
            return c - 'A' + 10;
        }
        if (c == '<' || c == ' ') {
            return 0;
        }
        // Lowercase letters and any other character stop the calculation with this exception.
        throw new IllegalArgumentException("Not an MRZ character: '" + c + "'");
    }
}
