package api.type

import java.lang.reflect.Type

/**
 * 接口返回内容转换为对象
 */
interface Converter {
    fun <T> convertObject(content: String, type: Type): T?
}
