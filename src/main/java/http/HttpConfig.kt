/*
 * Shared timeout in milliseconds, used for both connect and read.
 */
package http

object HttpConfig {
    /**
     * 连接与读取超时 ms
     */
    var connectTimeout: Long = 10 * 1000L
}
