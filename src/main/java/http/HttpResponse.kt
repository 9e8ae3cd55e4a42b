package http

import java.io.InputStream

/**
 * responseHeaderMap 的键不区分大小写，每个头取一个值
 */
class HttpResponse(val code: Int, val body: InputStream?, val url: String, val responseHeaderMap: Map<String, String>?)
