package com.garlavo.media.control.assist;

/**
 * The generator to generate an increasing ID in range [0, 65535] by default, wrapping back to the minimum.
 */
public class IDGenerator {

    /**
     * Valid ids are from minValue to maxValue, both included.
     */
    private final int minValue;
    private final int maxValue;
    private int current;

    public IDGenerator() {
        this(0, 0xFFFF);
    }

    public IDGenerator(int minValue, int maxValue) {
        if (minValue >= maxValue) {
            throw new IllegalArgumentException("Illegal min/max value.");
        }
        this.minValue = minValue;
        this.maxValue = maxValue;
        current = minValue;
    }

    /**
     * Returns the current value, then advances. After maxValue is returned, the next call returns
     * minValue, so the default range yields 65536 distinct ids.
     */
    public int next() {
        int value = current;
        if (value >= maxValue) {
            current = minValue;
        } else {
            ++current;
        }
        return value;
    }
}
