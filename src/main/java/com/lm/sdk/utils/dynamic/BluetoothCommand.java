package com.lm.sdk.utils.dynamic;

import java.util.List;

/**
 * 历史数据扩展字段中的一段：数据类型 + 解析出的数值（Integer）
 */
public class BluetoothCommand {

    private final int dataType;
    private final List<Object> parsedData;

    public BluetoothCommand(int dataType, List<Object> parsedData) {
        this.dataType = dataType;
        this.parsedData = parsedData;
    }

    public int getDataType() {
        return dataType;
    }

    public List<Object> getParsedData() {
        return parsedData;
    }
}
