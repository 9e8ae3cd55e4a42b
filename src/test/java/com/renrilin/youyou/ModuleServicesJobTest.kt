/*
 * A Robolectric test that first checks the manifest's Application was built, then asks ARouter for
 * each module service twice. The first request is by route path and must give an instance of the
 * expected implementation. The second is by interface and must give that same object. An
 * unregistered path must give null. After each test, the teardown calls AppStart.endOfTest.
 */
package com.renrilin.youyou

import com.alibaba.android.arouter.facade.template.IProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.netease.nim.uikit.service.MessageService
import com.renrilin.friend.common.arouter.friend.IFriendService
import com.renrilin.friend.common.arouter.friend.IQrImageScanService
import com.renrilin.friend.common.arouter.main.IMainService
import com.renrilin.friend.common.arouter.message.IMessageProvider
import com.renrilin.friend.common.arouter.message.IMessageService
import com.renrilin.friend.common.arouter.setting.ISettingService
import com.renrilin.friend.common.arouter.user.IUserService
import com.renrilin.friend.common.arouter.video.IVideoService
import com.renrilin.friend.friend.service.FriendService
import com.renrilin.friend.friend.service.QrImageScanService
import com.renrilin.friend.message.service.MessageProvider
import com.renrilin.friend.setting.service.SettingService
import com.renrilin.friend.user.service.UserService
import com.renrilin.friend.video.service.VideoService
import com.renrilin.youyou.service.MainService
import com.renrilin.youyou.testsupport.AppStart
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Under the manifest's AppApplication, every module service path resolves through ARouter to its provider. */
@RunWith(RobolectricTestRunner::class)
class ModuleServicesJobTest {

    /**
     * Runs AppStart.endOfTest after each test, which suspends ARouter's route registry; the next
     * test's Application inits ARouter again, and a filled registry would refuse that.
     */
    @After
    fun tearDown() = AppStart.endOfTest()

    @Test
    fun everyServicePathResolvesToItsProvider() {
        // The routes come from the Application's ARouter init, so a different Application class
        // would make every lookup below meaningless.
        assertTrue(RuntimeEnvironment.getApplication() is AppApplication)
        // Each row is route path, the interface callers ask by, and the class expected behind it;
        // a new module service needs a row here to be covered.
        val services = listOf(
            Triple("/user/service/userService", IUserService::class.java, UserService::class.java),
            Triple("/friend/service", IFriendService::class.java, FriendService::class.java),
            Triple("/friend/qrImageScan", IQrImageScanService::class.java, QrImageScanService::class.java),
            Triple("/messageCore/service/messageProvider", IMessageProvider::class.java, MessageProvider::class.java),
            Triple("/message/service/chat", IMessageService::class.java, MessageService::class.java),
            Triple("/video/service", IVideoService::class.java, VideoService::class.java),
            Triple("/setting/service/settingService", ISettingService::class.java, SettingService::class.java),
            Triple("/app/service/main", IMainService::class.java, MainService::class.java))
        services.forEach { (path, api, impl) ->
            val byPath = ARouter.getInstance().build(path).navigation()
            // isInstance is false for null, so a missing route fails here, and the message shows
            // the path with what came back.
            assertTrue("$path -> $byPath", impl.isInstance(byPath))
            // callers ask by interface; both ways give the one provider ARouter keeps
            assertSame(path, byPath, ARouter.getInstance().navigation(api as Class<out IProvider>))
        }
        // a path no module registers gives nothing, and the callers' null checks take over
        assertNull(ARouter.getInstance().build("/setting/service/none").navigation())
    }
}
