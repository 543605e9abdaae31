/*
 * Key function object that ignores its item and always returns null.
 */
package com.privorix.ringvo.ui.device

object ItemsDefaultKey : (Any?) -> Any? {
    override operator fun invoke(item: Any?): Any? = null
}
