package com.privorix.ringvo.ui.device

// Lambda that looks up an int index in a captured list and applies the key function.
internal class ItemsKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    /**
     * index must be valid for items, or the list lookup throws.
     */
    override operator fun invoke(index: Int) = key(items[index])
}
