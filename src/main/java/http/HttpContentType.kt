/*
 * Content types for multipart file parts, each with its header value.
 */
package http

enum class HttpContentType(val value: String) {
    TYPE_FILE("application/octet-stream")
}
