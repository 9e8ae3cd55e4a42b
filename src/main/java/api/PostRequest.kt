/*
 * Builds a POST that keeps File values apart from ordinary params; doRequest sends a file upload
 * when any file was added, and a plain POST otherwise.
 */
package api

import http.FileParam
import http.HttpContentType
import http.HttpRequest
import http.HttpResponse

import java.io.File
import java.io.IOException

open class PostRequest<T : IResult> : ApiRequest<T> {

    /**
     * Files gathered by addParam and the addFile methods; whether this list is empty decides which
     * call doRequest makes.
     */
    private val fileList: MutableList<FileParam> = arrayListOf()

    constructor(url: String) : super(url)

    constructor(urlAction: String, clazz: Class<T>?) :  this(urlAction) {
        rawType = clazz
    }

    /**
     * A File value goes to fileList with no content type given; any other value follows the base
     * class handling.
     */
    override fun addParam(name: String, value: Any?): ApiRequest<T> {
        return if (value is File){
            fileList.add(FileParam(name, value))
            this
        }else {
            super.addParam(name, value)
        }
    }

    fun addFileParam(name: String, imageFile: File?,contentType: HttpContentType): ApiRequest<T> {
        imageFile ?: return this
        fileList.add(FileParam(name, imageFile,contentType))
        return this
    }


    /**
     * Each file becomes its own FileParam under the same name; a null or empty list adds nothing.
     */
    fun addFileListParam(name: String, imageFile: List<File>?,contentType: HttpContentType): ApiRequest<T> {
        imageFile ?: return this
        imageFile.forEach { file ->
            fileList.add(FileParam(name, file,contentType))
        }
        return this
    }

    @Throws(IOException::class)
    override fun doRequest(): HttpResponse {
        return if (fileList.isNotEmpty())
            HttpRequest.instance().doPostFile(requestUrl, headerMap, paramMap, fileList)
        else
            HttpRequest.instance().doPost(requestUrl, headerMap, paramMap)
    }

}
