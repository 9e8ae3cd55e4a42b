package api.type

import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.common.result.PageData
import com.renrilin.friend.video.database.PasterData
import com.renrilin.library.api.json.type.JsonToken
import org.junit.Assert.assertEquals
import org.junit.Test

/** Pages of a generic list (pasters, music) parse into their item class, as the paster and music menus read them. */
class GsonConverterTest {

    @Test
    fun pageItemsOfAKotlinTokenAreTheirClass() {
        val json = """{"code":0,"data":{"page":1,"has_more":false,"list":[{"id":3,"data":"https://api.service.example/files/3/p.png"}]}}"""
        val page = GsonConverter().convertObject<DataResult<PageData<PasterData>>>(json,
            object : JsonToken<DataResult<PageData<PasterData>>>() {}.type)!!.data!!
        val paster: PasterData = page.dataList[0]
        assertEquals(3L, paster.id)
    }
}
