package com.telremex.cargo.wheel;

/**
 * 滚轮适配器，滚轮视图通过它来获取文本的信息。
 */
public interface WheelAdapter {
    /**
     * 计算滚轮项目的数量。
     *
     * @return 项目数量
     */
    public int getItemsCount();

    /**
     * 返回显示项目的格式化字符串
     *
     * @param index 项目索引
     * @return 格式化字符串
     */
    public String getItem(int index);

    /**
     * 获取滚轮项最大的格式化字符串长度
     * 意思为字符串的长度最大是多少
     *
     * @return 最大的格式化字符串长度
     */
    public int getMaximumLength();
}
