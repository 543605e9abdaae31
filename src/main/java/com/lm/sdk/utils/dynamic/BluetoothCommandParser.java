package com.lm.sdk.utils.dynamic;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析历史数据的扩展字段。每段为：长度(1) + 数据类型(1) + 数据(长度-1)，长度包含数据类型字节。
 * 数据按小端序无符号数解析：固定个数的类型把数据平均分成对应个数的字段；
 * 温度数组（0x09）每 2 字节一个值。
 */
public class BluetoothCommandParser {

    private static final String TAG = "BluetoothCommandParser";

    public List<BluetoothCommand> parseMultiple(byte[] data) {
        List<BluetoothCommand> commands = new ArrayList<>();
        int i = 0;
        while (i + 1 < data.length) {
            int length = data[i] & 0xFF;
            int dataType = data[i + 1] & 0xFF;
            if (length == 0 || i + 1 + length > data.length) {
                Log.d(TAG, "invalid segment at " + i);
                break;
            }
            commands.add(new BluetoothCommand(dataType, parseValues(dataType, data, i + 2, length - 1)));
            i += 1 + length;
        }
        return commands;
    }

    private List<Object> parseValues(int dataType, byte[] data, int offset, int length) {
        List<Object> values = new ArrayList<>();
        int count;
        switch (dataType) {
            case 0x09:
                count = length / 2;
                break;
            case 0x0A:
            case 0x0B:
            case 0x0F:
                count = 2;
                break;
            case 0x0D:
                count = 3;
                break;
            default:
                count = 1;
                break;
        }
        if (count == 0) {
            return values;
        }
        int size = length / count;
        if (size == 0) {
            return values;
        }
        for (int n = 0; n < count; n++) {
            int value = 0;
            for (int b = 0; b < size && b < 4; b++) {
                value |= (data[offset + n * size + b] & 0xFF) << (8 * b);
            }
            values.add(value);
        }
        return values;
    }
}
