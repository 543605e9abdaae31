/*
 * Builds a lazy list key from an index together with that index's value.
 */
package com.privorix.ringvo.ui.components

/** 按索引取出该项，交给 key 函数生成 key */
class ItemKey(
    private val key: (Int, Int) -> Any,
    private val items: List<Int>
) {
    operator fun invoke(index: Int): Any = key(index, items[index])
}
