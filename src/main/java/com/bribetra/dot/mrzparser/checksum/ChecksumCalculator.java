/*
 * Single-method contract mapping an MRZ value string to its check digit.
 */
package com.bribetra.dot.mrzparser.checksum;

/**
 * Computes the check digit of an MRZ value.
 */
public interface ChecksumCalculator {
    int calculate(String value);
}
