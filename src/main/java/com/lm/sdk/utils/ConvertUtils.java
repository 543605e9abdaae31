/*
 * Static converters between numbers and byte arrays, with ByteBuffer wrappers and a hex delegate
 * to CMDUtils. Two framing helpers pair up: valueListConvertToBytes packs equal-length items
 * behind a subcommand byte and a count, then hands the payload to BaseLmAPi.convertToBytes.
 * splitBytes cuts a count-prefixed block back into items.
 */
package com.lm.sdk.utils;

import com.lm.sdk.BaseLmAPi;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 数值与字节数组互转。指环协议的多字节字段均为小端序，integerTo4Bytes 除外（大端序，调用方自行倒序）。
 */
public class ConvertUtils {

    /**
     * long 转 8 字节，小端序
     */
    public static byte[] longTo8Bytes(long value) {
        byte[] bytes = new byte[8];
        for (int i = 0; i < 8; i++) {
            // Shift and cast keep only the low byte at each step, so 0x0102 gives
            // {0x02,0x01,0,0,0,0,0,0}; -1 gives eight 0xFF bytes.
            bytes[i] = (byte) (value >> (8 * i));
        }
        return bytes;
    }

    /**
     * long 的低 32 位转 4 字节，小端序（与 fourBytesToLongLittleEndian 对应）
     */
    public static byte[] longTo4Bytes(long value) {
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            // Bits above 31 are dropped, so 0x100000001 gives {0x01,0,0,0}.
            bytes[i] = (byte) (value >> (8 * i));
        }
        return bytes;
    }

    /**
     * int 的低 16 位转 2 字节，小端序
     */
    public static byte[] intToTwoByteArray(int value) {
        byte[] bytes = new byte[2];
        bytes[0] = (byte) value;
        // Only the low 16 bits survive, so 70000 (0x11170) gives {0x70,0x11}.
        bytes[1] = (byte) (value >> 8);
        return bytes;
    }

    /**
     * int 转 4 字节，大端序（高位在前）
     */
    public static byte[] integerTo4Bytes(int value) {
        byte[] bytes = new byte[4];
        // 0x01020304 gives {0x01,0x02,0x03,0x04}, the reverse of what intToByteArray produces.
        bytes[0] = (byte) (value >> 24);
        bytes[1] = (byte) (value >> 16);
        bytes[2] = (byte) (value >> 8);
        bytes[3] = (byte) value;
        return bytes;
    }

    /**
     * int 转 4 字节，小端序
     */
    public static byte[] intToByteArray(int value) {
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            // 0x01020304 gives {0x04,0x03,0x02,0x01}.
            bytes[i] = (byte) (value >> (8 * i));
        }
        return bytes;
    }

    /**
     * long 转 8 字节，小端序
     */
    public static byte[] longToBytesLittleEndian(long value) {
        // Gives the same bytes as longTo8Bytes, built through a ByteBuffer instead of shifts.
        return ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(value).array();
    }

    /**
     * 无符号 16 位数转 2 字节，小端序
     */
    public static byte[] unsignedShortToBytesWithBufferLittleEndian(int value) {
        // Masking before the cast means 65535 gives {0xFF,0xFF} and 65536 gives {0x00,0x00}.
        return ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short) (value & 0xFFFF)).array();
    }

    /**
     * 2 字节小端序转无符号 16 位数
     */
    public static int bytesToUnsignedShortWithBufferLittleEndian(byte[] bytes) {
        // Reads only the first two bytes, and an array shorter than two throws
        // IndexOutOfBoundsException; & 0xFFFF turns the signed short -1 back into 65535.
        return ByteBuffer.wrap(bytes, 0, 2).order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xFFFF;
    }

    /**
     * 小端序字节数组（1~4 字节）转 int；不足 4 字节时为无符号值
     */
    public static int BytesToInt(byte[] bytes) {
        int value = 0;
        for (int i = 0; i < bytes.length && i < 4; i++) {
            // With four bytes and a last byte of 0x80 or more the result is negative; bytes past
            // the fourth are ignored, and an empty array gives 0.
            value |= (bytes[i] & 0xFF) << (8 * i);
        }
        return value;
    }

    /**
     * 小端序字节数组（1~8 字节）转 long；不足 8 字节时为无符号值
     */
    public static long BytesToLong(byte[] bytes) {
        long value = 0;
        for (int i = 0; i < bytes.length && i < 8; i++) {
            // Follows the same rule with eight bytes, where a high eighth byte gives a negative
            // long and an empty array gives 0.
            value |= (bytes[i] & 0xFFL) << (8 * i);
        }
        return value;
    }

    /**
     * 4 字节小端序转无符号 32 位数
     */
    public static long fourBytesToLongLittleEndian(byte[] bytes) {
        // Needs at least four bytes and reads only those; the 0xFFL masks keep the result in 0 to
        // 4294967295, so {0xFF,0xFF,0xFF,0xFF} gives 4294967295, not -1.
        return (bytes[0] & 0xFFL)
                | (bytes[1] & 0xFFL) << 8
                | (bytes[2] & 0xFFL) << 16
                | (bytes[3] & 0xFFL) << 24;
    }

    /**
     * 字节数组转十六进制字符串（大写，无分隔符）
     */
    public static String bytes2HexString(byte[] bytes) {
        return CMDUtils.toHexString(bytes);
    }

    /**
     * 把一组等长的条目（如闹钟）拼成完整指令帧：
     * 00 + 随机序号 + cmd + 子命令 0x03 + 条目数 + 条目1 + 条目2 ...
     * 子命令 0x03 与设备“设置闹钟”的应答（cmd 0x87 子命令 0x03）对应。
     */
    public static byte[] valueListConvertToBytes(int cmd, List<byte[]> valueList) {
        // The total item length sizes the payload; equal item lengths are not checked here, though
        // splitBytes relies on them.
        int length = 0;
        for (byte[] item : valueList) {
            length += item.length;
        }
        byte[] datas = new byte[2 + length];
        // Byte 0 holds the subcommand and byte 1 the count; the cast keeps only the low 8 bits, so
        // 256 items would record 0.
        datas[0] = 0x03;
        datas[1] = (byte) valueList.size();
        int offset = 2;
        // Items are copied back to back in list order, so two 3-byte items fill indexes 2 to 7 of
        // an 8-byte payload.
        for (byte[] item : valueList) {
            System.arraycopy(item, 0, datas, offset, item.length);
            offset += item.length;
        }
        return BaseLmAPi.convertToBytes(cmd, datas);
    }

    /**
     * 拆分条目列表：第 1 字节为条目数 N，其后为 N 个等长条目（与 valueListConvertToBytes 的布局相同）。
     * 每个条目长 (总长 - 1) / N；N 为 0 时返回空列表。
     */
    public static List<byte[]> splitBytes(byte[] data) {
        List<byte[]> list = new ArrayList<>();
        // data needs at least one byte, and the count is read unsigned, from 0 to 255.
        int count = data[0] & 0xFF;
        if (count == 0) {
            return list;
        }
        // Integer division sets the item size, so 8 bytes with a count of 2 give size 3 and the
        // last byte is ignored; a count above data.length-1 gives size 0 and empty items.
        int size = (data.length - 1) / count;
        for (int i = 0; i < count; i++) {
            int start = 1 + i * size;
            list.add(Arrays.copyOfRange(data, start, start + size));
        }
        return list;
    }
}
