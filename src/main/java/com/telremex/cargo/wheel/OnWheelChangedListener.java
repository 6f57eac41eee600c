package com.telremex.cargo.wheel;

/**
 * 滚轮更改监听器，指滚轮的值改变，在当前新的项目出现在标记时。
 * newValue值与oldValue的不同
 */
public interface OnWheelChangedListener {
    /**
     * 滚轮项改变时调用回调
     *
     * @param wheel 滚轮视图
     * @param oldValue 旧的值
     * @param newValue 新的值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
