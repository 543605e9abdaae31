package app.welnevex.tasks

import a2.e_2
import android.content.res.Resources

// region Class: 值映射函数
internal class ValueMapper(private val mode: Int) : (Any?) -> Any? {
    /**
     * The casts throw ClassCastException when value has another type. Modes 3, 6, 7 and 8 always
     * yield "?". Modes 10 and 11 ignore the resource and return a fixed boolean.
     */
    override fun invoke(value: Any?): Any? = when (mode) {
        0 -> (value as Byte).toString()
        1 -> W.g_2.b
        2 -> Y0.q(R2.i_2.T(value as List<*>) as x3.a_2)
        3, 6, 7 -> "?"
        4 -> (value as Z1.g_2).let { "${it.a} ${if (it.b) "asc" else "desc"}" }
        5 -> (value as Map<*, *>).let { "${it["column"] as String} ${if (it["isAsc"] as Boolean) "ASC" else "DESC"}" }
        8 -> {
            e_2.a_5
            "?"
        }
        9 -> "media_type = ${value as Int}"
        10 -> (value as Resources).let { false }
        11 -> (value as Resources).let { true }
        else -> (value as U2.g_2) as? o3.r_2 ?: null
    }
}
// endregion
