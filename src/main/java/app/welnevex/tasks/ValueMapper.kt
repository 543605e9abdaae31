package app.welnevex.tasks

import android.content.res.Resources

// region Class: 值映射函数
internal class ValueMapper(private val mode: Int) : (Any?) -> Any? {
    /**
     * The casts throw ClassCastException when value has another type. Modes 3, 6 and 7 always
     * yield "?". Modes 10 and 11 ignore the resource and return a fixed boolean. Modes on classes
     * absent from this app (1, 2, 4, 8) are left out and, like any other mode, yield null.
     */
    override fun invoke(value: Any?): Any? = when (mode) {
        0 -> (value as Byte).toString()
        3, 6, 7 -> "?"
        5 -> (value as Map<*, *>).let { "${it["column"] as String} ${if (it["isAsc"] as Boolean) "ASC" else "DESC"}" }
        9 -> "media_type = ${value as Int}"
        10 -> (value as Resources).let { false }
        11 -> (value as Resources).let { true }
        else -> null
    }
}
// endregion
