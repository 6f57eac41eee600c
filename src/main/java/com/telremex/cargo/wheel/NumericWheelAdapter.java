/*
 * Maps wheel position i to minValue + i, for positions 0 through maxValue - minValue.
 */
package com.telremex.cargo.wheel;

/**
 * Wheel adapter over the integers min..max, shown with an optional String.format pattern.
 */
public class NumericWheelAdapter implements WheelAdapter {

    private int minValue;
    private int maxValue;
    private String format;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, null);
    }

    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public String getItem(int index) {
        // Out-of-range positions return null, and the wheel leaves those rows blank.
        if (index >= 0 && index < getItemsCount()) {
            int value = minValue + index;
            // With a pattern such as "%02d", value 5 shows as "05". Without a pattern it is plain
            // decimal.
            return format != null ? String.format(format, value) : Integer.toString(value);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // Both ends are inclusive, so 1..12 gives 12 items.
        return maxValue - minValue + 1;
    }

    @Override
    public int getMaximumLength() {
        // Only the first and last items are measured: -10..5 gives the longer of "-10" and "5",
        // which is 3.
        return Math.max(getItem(0).length(), getItem(getItemsCount() - 1).length());
    }
}
