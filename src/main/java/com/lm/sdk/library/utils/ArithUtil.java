/*
 * Divides two doubles through BigDecimal with half-up rounding to a chosen number of decimals.
 */
package com.lm.sdk.library.utils;

import java.math.BigDecimal;

/**
 * 精确的浮点数运算
 */
public class ArithUtil {

    /**
     * 除法，结果保留 scale 位小数，四舍五入
     */
    public static double div(double v1, double v2, int scale) {
        // Double.toString gives the short decimal form, so 2.675 at scale 2 rounds to 2.68, not
        // 2.67.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
