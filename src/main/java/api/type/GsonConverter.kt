package api.type

import com.google.gson.Gson
import com.google.gson.internal.`$Gson$Types`
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType

class GsonConverter : Converter {
    private val gson = Gson()

    override fun <T> convertObject(content: String, type: Type): T? {
        return gson.fromJson<T>(content, exact(type))
    }

    /**
     * Kotlin writes a token of DataResult<out T> as DataResult<? extends PageData<X>>, and Gson fills fields only
     * from exact type arguments (the list items would come back as maps), so each wildcard becomes its bound.
     */
    private fun exact(type: Type): Type = when (type) {
        is WildcardType -> exact(type.upperBounds[0])
        is ParameterizedType -> `$Gson$Types`.newParameterizedTypeWithOwner(type.ownerType, type.rawType,
            *type.actualTypeArguments.map { exact(it) }.toTypedArray())
        else -> type
    }
}
