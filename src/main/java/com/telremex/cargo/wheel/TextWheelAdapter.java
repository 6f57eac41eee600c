/*
 * Serves a fixed string array to a wheel view: items are read by index, with null for indexes
 * outside the array.
 */
package com.telremex.cargo.wheel;

public class TextWheelAdapter implements WheelAdapter {
    private String[] valueList;

    public TextWheelAdapter(String[] valueList){
        this.valueList = valueList;
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return valueList[index];
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return valueList.length;
    }

    @Override
    public int getMaximumLength() {
        // Needs at least one entry, since an empty array fails here; for {"a","bcd","ef"} the scan
        // keeps "bcd" and returns 3.
        String longest = valueList[0];
        for(int i = 1 ;i < valueList.length;i ++) {
            if (longest.length() <= valueList[i].length()) {
                longest = valueList[i];
            }
        }
        return longest.length();
    }
}
