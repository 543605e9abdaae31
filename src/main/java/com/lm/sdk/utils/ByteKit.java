/*
 * Singleton of stateless field readers. Each reader takes length bytes starting at startIndex and
 * builds an int or a Long, and the signed variants sign-extend from the highest assembled bit.
 */
package com.lm.sdk.utils;

/**
 * 从字节数组指定位置解析数值，默认小端序（低字节在前），与指环协议一致。
 */
public class ByteKit {

    private static ByteKit instance;

    private ByteKit() {
    }

    public static ByteKit getInstance() {
        if (instance == null) {
            synchronized (ByteKit.class) {
                if (instance == null) {
                    instance = new ByteKit();
                }
            }
        }
        return instance;
    }

    /**
     * 无符号整数，小端序，length 为 1~4
     */
    public int parseIntFromBytes(byte[] data, int startIndex, int length) {
        int value = 0;
        for (int i = 0; i < length; i++) {
            // Byte i lands at bit 8i, so {0x34,0x12} gives 0x1234 = 4660; every index from
            // startIndex to startIndex+length-1 must exist in data.
            value |= (data[startIndex + i] & 0xFF) << (8 * i);
        }
        return value;
    }

    /**
     * 无符号整数，小端序，length 为 1~8
     */
    public Long parseLongFromBytes(byte[] data, int startIndex, int length) {
        long value = 0;
        for (int i = 0; i < length; i++) {
            // The 0xFFL mask makes the shift long, so bytes five to eight land in bits 32 to 63
            // instead of wrapping inside 32 bits.
            value |= (data[startIndex + i] & 0xFFL) << (8 * i);
        }
        return value;
    }

    /**
     * 有符号整数（按 length 字节做符号扩展），length 为 1~4
     *
     * @param bigEndian true 为大端序，false 为小端序
     */
    public int parseSignedIntFromBytes(byte[] data, int startIndex, int length, boolean bigEndian) {
        int value = 0;
        for (int i = 0; i < length; i++) {
            int b = data[startIndex + i] & 0xFF;
            if (bigEndian) {
                // Big-endian shifts the earlier bytes up as each new byte arrives, while
                // little-endian places byte i directly at bit 8i.
                value = (value << 8) | b;
            } else {
                value |= b << (8 * i);
            }
        }
        // Moving the top assembled bit to bit 31 and shifting back arithmetically sign-extends it;
        // {0xFE,0xFF} little-endian gives 0xFFFE, becomes 0xFFFE0000, then -2.
        int shift = 32 - 8 * length;
        return (value << shift) >> shift;
    }

    /**
     * 有符号整数，小端序，length 为 1~4
     */
    public int parseIntFromBytesSigned(byte[] data, int startIndex, int length) {
        return parseSignedIntFromBytes(data, startIndex, length, false);
    }
}
