/*
 * One multipart file part: field name, file and declared content type.
 */
package http

import java.io.File

class FileParam(val name: String, val file: File, val contentType: HttpContentType = HttpContentType.TYPE_FILE)
