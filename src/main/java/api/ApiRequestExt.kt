/*
 * Lets Kotlin callers run a request without passing a type. The reified T is captured by an
 * anonymous JsonToken subclass, and that token's type is handed to ApiExecutor.
 */
package api

import com.renrilin.library.api.json.type.JsonToken

/**
 * 同步执行
 */
inline fun <reified T : IResult> ApiRequest<T>.execute(): T {
    return ApiExecutor.execute(this, (object : JsonToken<T>() {})
            .type)
}


/**
 * 异步执行
 */
inline fun <reified T : IResult> ApiRequest<T>.executeOnAsync(): ApiResultCallbackBuild<T> {
    return ApiExecutor.executeOnAsync(this, (object : JsonToken<T>() {}
            ).type)
}
