/*
 * Holds one little-endian conversion; byteToInteger ignores bytes past the fourth, so
 * {0x01,0x02,0x03,0x04,0x05} gives 0x04030201.
 */
package com.lm.sdk.utils;

/**
 * 位运算处理类
 */
public class BitOperator {

    public BitOperator() {
        super();
    }

    /**
     * 字节数组（小端序，取前 1~4 字节）转无符号整数
     */
    public int byteToInteger(byte[] value) {
        int result = 0;
        for (int i = 0; i < value.length && i < 4; i++) {
            result |= (value[i] & 0xFF) << (8 * i);
        }
        return result;
    }
}
