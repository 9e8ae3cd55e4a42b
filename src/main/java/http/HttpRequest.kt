/*
 * Sends GET, form POST and multipart POST requests and wraps the status, headers and body stream
 * in an HttpResponse. Each public method builds its URL or body and opens a connection through
 * openConnection, which applies the shared timeout and the headers. It then writes any body and
 * passes the connection to response. Calls block, and IOExceptions from connecting or writing
 * reach the caller. The single instance has no fields, so requests share no state.
 */
package http

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.TreeMap
import java.util.UUID

/**
 * 基于 HttpURLConnection 的请求，在工作线程调用
 */
class HttpRequest private constructor() {

    companion object {
        private val instance = HttpRequest()

        fun instance(): HttpRequest = instance
    }

    /**
     * 参数拼接到 url 的查询串
     */
    @Throws(IOException::class)
    fun doGet(url: String, headers: Map<String, String>?, params: Map<String, String>?): HttpResponse {
        val query = encodeParams(params)
        val fullUrl = if (query.isEmpty()) url else url + (if (url.contains("?")) "&" else "?") + query
        val connection = openConnection(fullUrl, "GET", headers)
        return response(connection, fullUrl)
    }

    /**
     * 表单提交
     */
    @Throws(IOException::class)
    fun doPost(url: String, headers: Map<String, String>?, params: Map<String, String>?): HttpResponse {
        val connection = openConnection(url, "POST", headers)
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
        connection.outputStream.use { it.write(encodeParams(params).toByteArray(Charsets.UTF_8)) }
        return response(connection, url)
    }

    /**
     * multipart 提交：参数与文件
     */
    @Throws(IOException::class)
    fun doPostFile(url: String, headers: Map<String, String>?, params: Map<String, String>?, files: List<FileParam>): HttpResponse {
        val boundary = UUID.randomUUID().toString()
        val connection = openConnection(url, "POST", headers)
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
        // Chunked streaming with the default chunk size sends the body as it is written, instead
        // of buffering all file contents before sending.
        connection.setChunkedStreamingMode(0)
        // Parts go in this order: each text param, then each file with its file name and content
        // type, then the closing boundary ending in --.
        connection.outputStream.use { out ->
            params?.forEach { (name, value) ->
                out.write("--$boundary\r\nContent-Disposition: form-data; name=\"$name\"\r\n\r\n$value\r\n".toByteArray(Charsets.UTF_8))
            }
            files.forEach {
                out.write(("--$boundary\r\nContent-Disposition: form-data; name=\"${it.name}\"; filename=\"${it.file.name}\"\r\n" +
                        "Content-Type: ${it.contentType.value}\r\n\r\n").toByteArray(Charsets.UTF_8))
                it.file.inputStream().use { input -> input.copyTo(out) }
                out.write("\r\n".toByteArray(Charsets.UTF_8))
            }
            out.write("--$boundary--\r\n".toByteArray(Charsets.UTF_8))
        }
        return response(connection, url)
    }

    private fun openConnection(url: String, method: String, headers: Map<String, String>?): HttpURLConnection {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.requestMethod = method
        connection.connectTimeout = HttpConfig.connectTimeout.toInt()
        connection.readTimeout = HttpConfig.connectTimeout.toInt()
        // Only POST writes a body; GET keeps doOutput false.
        connection.doOutput = method == "POST"
        headers?.forEach { (name, value) -> connection.setRequestProperty(name, value) }
        return connection
    }

    /**
     * 出错状态码时读取 errorStream，结果同样交给调用方转换
     */
    private fun response(connection: HttpURLConnection, url: String): HttpResponse {
        // Reading the status completes the request, and a connection failure throws here as an
        // IOException.
        val code = connection.responseCode
        val headerMap = TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER)
        // headerFields has a null key for the status line, which is dropped here. The
        // case-insensitive map lets "content-type" find "Content-Type".
        connection.headerFields.keys.filterNotNull().forEach { headerMap[it] = connection.getHeaderField(it) }
        // A status of 400 or above reads the error stream, which can be null. The stream is left
        // open for the caller to read and close.
        val body = if (code >= HttpURLConnection.HTTP_BAD_REQUEST) connection.errorStream else connection.inputStream
        return HttpResponse(code, body, url, headerMap)
    }

    private fun encodeParams(params: Map<String, String>?): String {
        return params?.entries?.joinToString("&") {
            URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8")
        } ?: ""
    }
}
