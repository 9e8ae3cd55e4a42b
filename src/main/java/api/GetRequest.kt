/*
 * Sends a GET with the request's URL, headers and params via HttpRequest; the second constructor
 * also stores the result class in rawType.
 */
package api

import http.HttpRequest
import http.HttpResponse

import java.io.IOException

class GetRequest<T : IResult> : ApiRequest<T> {


    constructor(url: String) : super(url)

    constructor(urlAction: String, clazz: Class<T>?) : this(urlAction) {
        rawType = clazz
    }

    @Throws(IOException::class)
    override fun doRequest(): HttpResponse {
        return HttpRequest.instance().doGet(requestUrl, headerMap, paramMap)
    }

}
