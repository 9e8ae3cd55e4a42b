package com.renrilin.library.api.json.type

import com.google.gson.reflect.TypeToken

/**
 * 泛型类型令牌：object : JsonToken<X>() {}.type 取得完整的泛型类型
 */
typealias JsonToken<T> = TypeToken<T>
