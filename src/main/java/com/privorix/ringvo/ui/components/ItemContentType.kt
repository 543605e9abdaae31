/*
 * Reads items only to bounds-check the index, and every content type is null.
 */
package com.privorix.ringvo.ui.components

/** 所有项的内容类型都为 null */
class ItemContentType(private val items: List<Int>) {
    operator fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
