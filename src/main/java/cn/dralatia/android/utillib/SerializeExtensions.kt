/*
 * JSON helpers that create a fresh Gson instance on every call.
 */
package cn.dralatia.android.utillib

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

////////////////////////////////////////////////////////////////
// Serialization Extensions

/**
 * 反序列化, 如果解析失败，不会抛异常。
 * @return 返回结果，解析失败时返回null
 */
inline fun <reified T : Any?> deserialize(json: String): T? {
  // The anonymous TypeToken captures the reified T with its generic arguments, so List<Foo> parses
  // as such; any Exception, such as malformed JSON, is printed and null is returned.
  return try {
    Gson().fromJson(json, object : TypeToken<T>() {}.type)
  } catch (e: Exception) {
    e.printStackTrace()
    null
  }
}

/**
 * to string，目前采用Gson
 */
fun stringify(src: Any): String {
  return Gson().toJson(src)
}
