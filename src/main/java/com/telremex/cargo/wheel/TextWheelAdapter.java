package com.telremex.cargo.wheel;

public class TextWheelAdapter implements WheelAdapter {
    private String[] ValueList;

    public TextWheelAdapter(String[] ValueList){
        this.ValueList = ValueList;
    }

    @Override
    public String getItem(int index) {
        // An out-of-range index returns null instead of throwing.
        if (index >= 0 && index < getItemsCount()) {
            return ValueList[index];
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return ValueList.length;
    }

    @Override
    public int getMaximumLength() {
        // Needs at least one item, since an empty array throws here. For example, {"a","bcd","ef"}
        // gives 3.
        String presum = ValueList[0];
        for(int i = 1 ;i < ValueList.length;i ++) {
            if (presum.length() <= ValueList[i].length()) {
                presum = ValueList[i];
            }
        }
        return presum.length();
    }
}
