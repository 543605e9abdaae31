package com.privorix.ringvo.network

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// 自定义反序列化器，处理 long 或 String 类型的值（生日字段）
// 也负责写出：@JsonAdapter 只给反序列化器时，Gson 写 UserInfo（本地缓存、用户信息广播）会反射 String 内部字段而失败
class BirthdayDeserializer : JsonDeserializer<String>, JsonSerializer<String> {
    override fun serialize(src: String?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement =
        if (src == null) JsonNull.INSTANCE else JsonPrimitive(src)

    /**
     * A positive epoch-millisecond value becomes yyyy-MM-dd in the device time zone, e.g. 86400000
     * gives 1970-01-02 in UTC. Zero or negative gives null.
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): String? {
        return try {
            // 先尝试读取为 long（Unix 时间戳毫秒）
            val longValue = json?.asLong
            if (longValue != null && longValue > 0) {
                // 如果是有效的时间戳，转换为日期字符串 YYYY-MM-DD
                val date = Date(longValue)
                val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                sdf.format(date)
            } else {
                // 非正数时间戳返回 null
                null
            }
        } catch (e: Exception) {
            // 读取失败时，尝试原样返回
            try {
                // Reached for non-numeric strings, which are returned unchanged. JSON null fails
                // here too and gives null.
                json?.asString
            } catch (e2: Exception) {
                null
            }
        }
    }
}
