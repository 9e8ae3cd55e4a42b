/*
 * Covers the contacts and recommendation screens against a fake address book and the test backend.
 * PhoneBook answers ContactsContract queries from a static rows list that the test fills before
 * registering the provider under the contacts authority. The contacts test signs up two phones,
 * opens AddressListActivity and accepts the permission dialog. It then checks the SMS intent for a
 * contact who has not signed up, the nickname shown for one who has, that a number outside the
 * 11-digit form is dropped, and the homepage a tap opens. The recommendation test builds three
 * chained friends and filters by gender until the list is empty.
 */
package com.renrilin.friend.friend.jobs

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.TextView
import backend.BackendServer
import com.renrilin.friend.common.emnu.GenderType
import com.renrilin.friend.friend.FriendJobs
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.addresslist.AddressListActivity
import com.renrilin.friend.friend.dialogguide.AddressPermissionDialog
import com.renrilin.friend.friend.event.RecommendRefreshEvent
import com.renrilin.friend.friend.ui.MyQRCodeActivity
import com.renrilin.friend.friend.ui.UserHomepageActivity
import com.renrilin.friend.friend.ui.youyou.FriendRecommendFragment
import com.renrilin.youyou.testsupport.AppStart
import com.renrilin.youyou.testsupport.AppStart.row
import com.renrilin.youyou.testsupport.AppStart.tap
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Friends found in the phone's contacts (an SMS invites the others), and friends of friends recommended. */
@RunWith(RobolectricTestRunner::class)
class FindFriendsJobsTest {

    @After
    fun tearDown() = AppStart.endOfTest()

    /** The phone's address book: what the test puts in it ({id, name, number}). */
    class PhoneBook : ContentProvider() {
        // There is nothing to set up, so creation always succeeds.
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
            // The Phone URI asks for numbers and any other URI for contacts; the two cursors have
            // different columns over the same rows.
            val phones = uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())
            val cursor = MatrixCursor(if (phones) arrayOf(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER)
                    else arrayOf(ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME))
            // Each row is {id, name, number}: the phone cursor takes id and number, the contacts
            // cursor id and name, so the id joins the two.
            rows.forEach { cursor.addRow(if (phones) arrayOf(it[0], it[2]) else arrayOf(it[0], it[1])) }
            return cursor
        }
        // Only query is used; writes do nothing and report that no row changed.
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

        companion object {
            /**
             * A companion var, so the test can set it before Robolectric creates the provider, and
             * it keeps its value until reassigned.
             */
            var rows = listOf<Array<String>>()
        }
    }

    /** The next screen the app asks for, as the intent it sends (without opening it). */
    private fun started(what: String, matches: (Intent) -> Boolean): Intent {
        var intent: Intent? = null
        // nextStartedActivity takes one intent per call, so intents that do not match are consumed
        // and skipped while waiting.
        AppStart.await(what) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            intent?.let(matches) == true
        }
        return intent!!
    }

    @Test
    fun contactsWhoSignedUpOpenTheirPageAndTheOthersGetAnSms() {
        val hong = AppStart.newPhone()
        AppStart.signUp(hong, "小红")
        val ming = AppStart.newPhone()
        AppStart.signUp(ming, "小明")
        // a number not in the 11-digit form is left out
        PhoneBook.rows = listOf(arrayOf("1", "红红", "${hong.substring(0, 3)} ${hong.substring(3, 7)} ${hong.substring(7)}"),
                arrayOf("2", "王阿姨", "10012345678"), arrayOf("3", "老同学", "+86 138 0013 8000"))
        // Registered after rows are set, so the app's contact reads land in PhoneBook.
        Robolectric.setupContentProvider(PhoneBook::class.java, ContactsContract.AUTHORITY)
        val app = RuntimeEnvironment.getApplication()
        // Granted up front so the screen can read contacts and send SMS without the system asking.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.SEND_SMS)
        AppStart.logIn(ming)

        val page = AppStart.start(Intent(app, AddressListActivity::class.java)) as FragmentActivity
        AppStart.await("why the app reads contacts") { page.supportFragmentManager.fragments.any { it is AddressPermissionDialog } }
        // The app's own explanation dialog must be accepted before it reads the address book.
        page.supportFragmentManager.fragments.filterIsInstance<AddressPermissionDialog>().single().view!!.findViewById<View>(R.id.permissionBtn).performClick()
        val root = page.window.decorView
        tap(row(root, "王阿姨").findViewById(R.id.addressListMessageTextView))
        // Matched by the SMS MIME type, skipping any other screen started meanwhile.
        val sms = started("SMS") { it.type == "vnd.android-dir/mms-sms" }
        assertEquals("10012345678", sms.getStringExtra("address"))
        // The invite body must contain #; the body itself is the failure message.
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains("#"))
        // The signed-up contact's number, written with spaces, still matched her account, so her
        // app nickname shows.
        assertTrue(AppStart.find(root, "友友昵称：小红") != null)
        // The +86 number is not in the 11-digit form, so that contact is absent.
        assertNull(AppStart.find(root, "老同学"))
        tap(row(root, "红红"))
        val home = AppStart.nextStarted(UserHomepageActivity::class.java)
        // The homepage opens with the backend's user id for her phone as USER_ID.
        assertEquals(BackendServer.userIdOf(hong), home.getLongExtra("USER_ID", 0))
    }

    @Test
    fun friendsOfFriendsAreRecommendedByGenderAndAnEmptyListOffersMyQrCard() {
        // Three people chained as friends, logged in as the last one, so the first is a friend of
        // a friend and gets recommended.
        AppStart.logIn(FriendJobs.friendsInARow("大刚", "小红", "小明").last().phone)

        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val host = screen.get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, FriendRecommendFragment()).commitNow()
        val root = host.findViewById<View>(android.R.id.content)
        // The first person's row must be present before the filter is applied.
        row(root, "大刚")
        EventBus.getDefault().post(RecommendRefreshEvent(GenderType.FEMALE))   // Gang signed up as male
        // The filter leaves no one, so the row is gone and the invite entry shows in its place.
        AppStart.await("none left") { AppStart.layOut(root); AppStart.find(root, "大刚") == null && root.findViewById<View>(R.id.textInviteFriends) != null }
        tap(root.findViewById(R.id.textInviteFriends))
        // The invite entry leads to the user's own QR code screen.
        AppStart.next(MyQRCodeActivity::class.java)
        // the screen is left, so the list no longer answers the main tabs of later tests
        screen.pause().stop().destroy()
    }
}
