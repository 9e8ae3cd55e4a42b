package api.type

import com.google.gson.Gson
import java.lang.reflect.Type

class GsonConverter : Converter {
    private val gson = Gson()

    override fun <T> convertObject(content: String, type: Type): T? {
        return gson.fromJson<T>(content, type)
    }
}
