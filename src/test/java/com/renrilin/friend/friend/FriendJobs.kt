package com.renrilin.friend.friend

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import api.execute
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.renrilin.friend.friend.api.FriendApi
import com.renrilin.youyou.testsupport.AppStart
import com.renrilin.youyou.testsupport.Phones
import java.awt.image.BufferedImage
import java.io.File
import java.net.URL
import javax.imageio.ImageIO

/** What the friend job tests share beside the app's start (testsupport.AppStart): friends, QR cards, images. */
object FriendJobs {

    /** a asks b to be friends and b accepts, through the app's calls; the app stays logged in as b. */
    fun befriend(a: Long, b: Long) {
        AppStart.logIn(a)
        AppStart.call(FriendApi.addFriend(b, 0))
        AppStart.logIn(b)
        AppStart.call(FriendApi.addFriend(a, 0))
    }

    /** People who signed up earlier at the stand-in, each made a friend of the next one at the stand-in. */
    fun friendsInARow(vararg nicknames: String): List<Phones.Account> {
        val people = nicknames.map { Phones.signUp(AppStart.newPhone(), it) }
        people.zipWithNext { a, b -> AppStart.post("/v1/relation/makefriends", a.session, "shared_uid=${b.userId}&make_friend_type=1") }
        return people
    }

    /** The logged-in person's QR card image as the backend serves it. */
    fun myQrCard(): Bitmap {
        val url = FriendApi.getQrCodeCommand().execute().data!!.qrCodeImage!!
        return URL(url).openStream().use { BitmapFactory.decodeStream(it) }
    }

    fun decode(bitmap: Bitmap): String {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source))).text
    }

    fun pngFile(): File = File.createTempFile("img", ".png").apply {
        ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", this)
    }
}
