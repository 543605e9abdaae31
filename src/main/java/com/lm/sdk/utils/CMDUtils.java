/*
 * Static hex helpers for both directions: toHexString gives two uppercase characters per byte, and
 * hexString2Bytes reads pairs back, so lowercase input round-trips as uppercase.
 */
package com.lm.sdk.utils;

/**
 * 指令字节与十六进制字符串互转
 */
public class CMDUtils {

    private static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

    /**
     * 字节数组转十六进制字符串，每字节 2 个大写字符，无分隔符
     */
    public static String toHexString(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The & 0x0F masks drop sign extension, so byte 0xA5 (-91) yields 'A' and then '5'.
            chars[i * 2] = HEX_CHARS[(bytes[i] >> 4) & 0x0F];
            chars[i * 2 + 1] = HEX_CHARS[bytes[i] & 0x0F];
        }
        return new String(chars);
    }

    /**
     * 十六进制字符串（大小写均可，无分隔符）转字节数组
     */
    public static byte[] hexString2Bytes(String hex) {
        // The length halves with rounding down, so an odd final character is ignored.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(i * 2), 16);
            int low = Character.digit(hex.charAt(i * 2 + 1), 16);
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }
}
