package com.bribetra.dot.capture;

@SuppressWarnings("WeakerAccess")
public class ValueRangeMapper {

    /**
     * Normalizes float value into a double value from range <0; 1> by given {@link ValueRange2}.
     * <p>
     * Value right on the lower boundary of range is equal to 0, value on the top boundary is equal to 1
     */
    public double normalize(float value, ValueRange2 range) {
        // Out-of-range values throw rather than produce results outside [0, 1].
        if (!range.contains(value)) {
            throw new IllegalArgumentException("Value: " + value + " is out of range: " + range);
        }

        // Example: value 5 in range 0..10 gives 0.5. A zero-length range yields NaN for its only
        // value.
        return (value - range.getFrom()) / range.getLength();
    }

}
