/*
 * Type token that tells the async executor to parse submit responses as Result.
 */
package com.renrilin.friend.friend.manager

import com.renrilin.friend.common.result.Result
import com.renrilin.library.api.json.type.JsonToken

class SubmitResultType: JsonToken<Result>() {

}
