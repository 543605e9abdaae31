package com.privorix.ringvo.ui.device

// Lambda that looks up an int index in a captured list and applies the content type function.
internal class ItemsContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    /**
     * As with the key lookup, index must be within items.
     */
    override operator fun invoke(index: Int) = contentType(items[index])
}
