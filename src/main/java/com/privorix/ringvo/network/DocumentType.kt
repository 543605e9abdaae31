package com.privorix.ringvo.network

/**
 * 协议文档类型枚举
 * 用于标识不同的协议文档类型
 */
enum class DocumentType(val value: Int) {
    /**
     * Values start at 3 and must stay distinct. The ordinal is a different number from the value.
     */
    USER_AGREEMENT(3),      // 用户协议
    PRIVACY_POLICY(4),      // 隐私政策
    ABOUT_US(5),            // 关于我们
    THIRD_PARTY_SDK(6),     // 第三方SDK信息共享清单
    CHILD_PRIVACY(7)        // 儿童个人信息保护
}
