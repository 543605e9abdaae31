package com.lm.sdk.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据转换，均为小端序
 */
public class DataCovertUtils {

    /**
     * 小端序字节数组（1~4 字节）转 int
     */
    public static int byteArray2LittleInt(byte[] bytes) {
        int value = 0;
        for (int i = 0; i < bytes.length && i < 4; i++) {
            value |= (bytes[i] & 0xFF) << (8 * i);
        }
        return value;
    }

    /**
     * 每 2 字节（小端序，无符号）为一个元素
     */
    public static List<Integer> byteArrayToIntList(byte[] bytes) {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i + 1 < bytes.length; i += 2) {
            list.add((bytes[i] & 0xFF) | (bytes[i + 1] & 0xFF) << 8);
        }
        return list;
    }

    /**
     * 每个元素转 2 字节（小端序），与 byteArrayToIntList 对应
     */
    public static byte[] convertListToByteArray(List<Integer> list) {
        byte[] bytes = new byte[list.size() * 2];
        for (int i = 0; i < list.size(); i++) {
            int value = list.get(i);
            bytes[i * 2] = (byte) value;
            bytes[i * 2 + 1] = (byte) (value >> 8);
        }
        return bytes;
    }

    /**
     * 每 2 字节（小端序）转一个无符号 16 位数
     */
    public static int[] convertByteArrayToUShortArray(byte[] bytes) {
        int[] values = new int[bytes.length / 2];
        for (int i = 0; i < values.length; i++) {
            values[i] = (bytes[i * 2] & 0xFF) | (bytes[i * 2 + 1] & 0xFF) << 8;
        }
        return values;
    }
}
