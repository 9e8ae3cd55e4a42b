package com.renrilin.youyou.testsupport

import backend.BackendServer
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * The other people of a test: phones of their own that talk to the backend stand-in and its IM relay
 * directly (the app under test is the one phone that runs the app's code), and the app's own login.
 */
object Phones {

    class Account(val phone: String, val userId: Long, val accid: String, val token: String, val session: String)

    /** A backend call; asserts the answer's code (0 = ok) and gives the answer. */
    fun call(path: String, session: String?, vararg params: Pair<String, Any?>, code: Int = 0, host: String = "api"): JsonObject {
        val con = URL("https://$host.service.example$path").openConnection() as HttpURLConnection
        con.requestMethod = "POST"
        con.doOutput = true
        session?.let { con.setRequestProperty("YY-SESSID", it) }
        con.outputStream.use { out ->
            out.write(params.filter { it.second != null }
                .joinToString("&") { "${it.first}=${URLEncoder.encode(it.second.toString(), "UTF-8")}" }.toByteArray())
        }
        val answer = JsonParser().parse(con.inputStream.reader().readText()).asJsonObject
        assertEquals(answer.toString(), code, answer.get("code").asInt)
        return answer
    }

    private fun relay(path: String, body: Any): JsonObject {
        val con = URL("https://im.service.example$path").openConnection() as HttpURLConnection
        con.requestMethod = "POST"
        con.doOutput = true
        con.outputStream.use { it.write(Gson().toJson(body).toByteArray()) }
        return JsonParser().parse(con.inputStream.reader().readText()).asJsonObject
    }

    /** Signs up with a finished profile (invited by [inviter]: then friends with him). */
    fun signUp(phone: String, nickname: String, inviter: Account? = null): Account {
        BackendServer.ensureStarted()
        call("/v1/user/sendcode", null, "phone" to phone)
        val con = URL("https://api.service.example/v1/user/login").openConnection() as HttpURLConnection
        con.requestMethod = "POST"
        con.doOutput = true
        con.outputStream.use {
            it.write("phone=$phone&password=${BackendServer.lastSmsCode(phone)}&share_user_id=${inviter?.userId ?: 0}".toByteArray())
        }
        con.inputStream.close()
        val session = con.getHeaderField("YY-SESSID")
        val data = call("/v1/user/finishsign", session, "nickname" to nickname, "sex" to 2, "birthday" to "1995-05-05")
            .getAsJsonObject("data")
        val im = data.getAsJsonObject("yunxin_account")
        return Account(phone, data.get("user_id").asLong, im.get("accid").asString, im.get("token").asString, session)
    }

    /** The other phone's IM client (it gets the relay's client id). */
    fun imLogin(account: Account): String = relay("/im/login", mapOf("account" to account.accid, "token" to account.token))
        .get("client").asString

    /** The other phone sends a message (its fields as on the relay's wire: msgType, content, attachment, remoteExtension). */
    fun imSend(client: String, to: Account, vararg fields: Pair<String, Any?>) {
        val message = linkedMapOf<String, Any?>("uuid" to java.util.UUID.randomUUID().toString(), "toAccount" to to.accid,
            "sessionType" to "P2P")
        message.putAll(fields)
        assertEquals(200, relay("/im/send", mapOf("client" to client, "message" to message)).get("code").asInt)
    }

    /** The other phone sends a custom notification (its content as the app reads it: {"type", "data"}). */
    fun imNotify(client: String, to: Account, content: Any) {
        val notification = mapOf("sessionId" to to.accid, "sessionType" to "P2P", "content" to Gson().toJson(content))
        assertEquals(200, relay("/im/notify", mapOf("client" to client, "notification" to notification)).get("code").asInt)
    }

    /** What reached the other phone's client so far (messages and notifications), waiting a little for them. */
    fun imPoll(client: String): List<JsonObject> =
        JsonParser().parse(URL("https://im.service.example/im/poll?client=$client&wait=1").readText()).asJsonObject
            .getAsJsonArray("events")?.map { it.asJsonObject }.orEmpty()

    /** Runs a query off the main thread, as Room wants it. */
    fun <T> db(query: () -> T): T? = java.util.concurrent.Executors.newSingleThreadExecutor().let { e ->
        try {
            e.submit(java.util.concurrent.Callable { query() }).get()
        } finally {
            e.shutdown()
        }
    }
}
