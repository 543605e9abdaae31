package com.privorix.ringvo.network

/**
 * 语言类型枚举
 * 用于标识不同的语言版本
 */
enum class LanguageType(val value: Int) {
    /**
     * Values begin at 1, one above each ordinal, and must stay distinct.
     */
    CHINESE(1),              // 简体中文
    TRADITIONAL_CHINESE(2),  // 繁体中文
    ENGLISH(3)               // 英文
}
