/*
 * Lets the user invite friends over QQ or WeChat by sharing either a text command or a QR code
 * image. createFragment stores the channel in the arguments. onViewCreated builds a
 * FriendViewModel, observes its list of share options and asks it to load. When the list arrives,
 * initView shows the buttons for the chosen channel, builds one pager tab per recognised entry and
 * wires each button to share. share chooses text or image from the selected tab: text goes
 * straight to ShareManager, while a QR code is downloaded, storage permission is requested, and
 * shareQrCode then sends the picture with toasts and an analytics event.
 */
package com.renrilin.friend.friend.youyou.invite

import android.Manifest
import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.yanzhenjie.permission.AndPermission
import com.renrilin.friend.common.helper.ImageLoadHelper
import com.renrilin.friend.common.helper.StatisticContent
import com.renrilin.friend.common.helper.StatisticsHelper
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.api.ShareQrCodeCommendData
import com.renrilin.friend.friend.helper.initMagicIndicator
import com.renrilin.friend.friend.viewmodel.FriendViewModel
import com.renrilin.friend.share.ShareCallBackListener
import com.renrilin.friend.share.ShareManager
import com.renrilin.friend.share.ShareMedia
import com.renrilin.widget.LoadingProgressDialog
import com.renrilin.widget.MyToast
import kotlinx.android.synthetic.main.fragment_invite_friend.view.*

class InviteFriendFragment : Fragment() {

    // Assigned in initViewModel before loadData runs. The click handlers read myCommandCode and
    // myQrCodeUrl from it at click time, so a value still null then makes share do nothing.
    private lateinit var friendViewModel: FriendViewModel

    // Replaced with a new adapter each time the observed list arrives. currentTag reads it, and
    // nothing else reads it before initView assigns it.
    private lateinit var fragmentAdapter: ShareContentFragmentAdapter

    companion object {
        val TYPE = "TYPE"
        val QQ_TYPE = 0
        val WE_TYPE = 1
        /**
         * Stores the channel under TYPE. initView treats QQ_TYPE (0) as QQ and any other value,
         * WE_TYPE included, as WeChat.
         */
        fun createFragment(type: Int): InviteFriendFragment {
            val fragment = InviteFriendFragment()
            val bundle = Bundle()
            bundle.putInt(TYPE, type)
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_invite_friend, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViewModel must run before loadData, because loadData uses the lateinit
        // friendViewModel and the observer has to be registered for the loaded list to reach
        // initView.
        initData()
        initViewModel()
        loadData()
    }

    private fun initViewModel() {
        // The factory always builds a FriendViewModel with no arguments. ViewModelProviders
        // returns the instance already held for this fragment, so the factory only runs when none
        // exists yet.
        friendViewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                return FriendViewModel() as T
            }
        }).get(FriendViewModel::class.java)
        // Clears observers registered earlier with this owner, so running initViewModel again does
        // not leave two observers that would each rebuild the view. Null list values are ignored
        // below.
        friendViewModel.shareQrCodeCommendListData.removeObservers(this)
        friendViewModel.shareQrCodeCommendListData.observe(
                this, Observer {
            if (it != null) {
                initView(it)
            }
        })
    }

    private fun initView(shareQrCodeCommendListData: List<ShareQrCodeCommendData>) {
        // If arguments exist but hold no TYPE, getInt gives 0, which matches QQ_TYPE. Only a null
        // arguments bundle gives null here, and that falls to the WeChat branch.
        val type = arguments?.getInt(TYPE)
        if (type != null && type == QQ_TYPE) {
            view!!.friendCircleLayout.visibility = View.GONE
            view!!.wechatFriendLayout.visibility = View.GONE
            view!!.qqZoneLayout.visibility = View.VISIBLE
            view!!.qqFriendLayout.visibility = View.VISIBLE
            view!!.actionBarView.setTitle(getString(R.string.invite_qq_friend))
        } else {
            view!!.friendCircleLayout.visibility = View.VISIBLE
            view!!.wechatFriendLayout.visibility = View.VISIBLE
            view!!.qqZoneLayout.visibility = View.GONE
            view!!.qqFriendLayout.visibility = View.GONE
            view!!.actionBarView.setTitle(getString(R.string.invite_wechat_friend))

        }

        // Tabs follow the order of the list. Entries whose type is neither "qr" nor "emoji" are
        // skipped, and repeated types add repeated tabs. For example, types ["emoji", "qr"] give
        // COMMAND at position 0 and QRCODE at position 1.
        fragmentAdapter = ShareContentFragmentAdapter(childFragmentManager)
        shareQrCodeCommendListData.forEach {
            when {
                it.type == "qr" -> {
                    fragmentAdapter.addTab(InviteContentFragmentTab.QRCODE)
                }
                it.type == "emoji" -> {
                    fragmentAdapter.addTab(InviteContentFragmentTab.COMMAND)
                }
            }
        }
        view!!.viewPager.adapter = fragmentAdapter

        // Links the indicator to the pager and this adapter, passing an empty callback.
        initMagicIndicator(context!!, view!!.viewPager, fragmentAdapter, view!!.shareIdicator) {}
        view!!.viewPager.currentItem = 0

        // currentTag and both view model values are read when the click happens, not when the
        // listener is set, so the share follows the page shown at that moment.
        view!!.friendCircleLayout.setOnClickListener {
            share(friendViewModel, currentTag, context as Activity, ShareMedia.WEIXIN_CIRCLE,
                    friendViewModel.myCommandCode.value, friendViewModel.myQrCodeUrl.value)
        }

        view!!.wechatFriendLayout.setOnClickListener {
            share(friendViewModel, currentTag, context as Activity, ShareMedia.WEIXIN,
                    friendViewModel.myCommandCode.value, friendViewModel.myQrCodeUrl.value)
        }

        view!!.qqZoneLayout.setOnClickListener {
            share(friendViewModel, currentTag, context as Activity, ShareMedia.QZONE,
                    friendViewModel.myCommandCode.value, friendViewModel.myQrCodeUrl.value)
        }

        view!!.qqFriendLayout.setOnClickListener {
            share(friendViewModel, currentTag, context as Activity, ShareMedia.QQ,
                    friendViewModel.myCommandCode.value, friendViewModel.myQrCodeUrl.value)
        }
    }

    // 0 when the command tab is shown, 1 for the QR code tab
    private val currentTag: Int
        get() {
            // getTab returns null when there is no tab at the current position, which reads as 1.
            return if (fragmentAdapter.getTab(view!!.viewPager.currentItem) == InviteContentFragmentTab.COMMAND) {
                0
            } else {
                1
            }
        }

    // A type of 0 shares the command text, and any other value shares the QR code image. A null
    // value or qrcodeUrl for the chosen path returns without any message.
    private fun share(model: FriendViewModel, type: Int, activity: Activity, media: ShareMedia,
                      value: String?, qrcodeUrl: String?) {
        when (type) {
            0 -> {
                value?.let {
                    // QQ uses shareQQText and the other channels use shareText. Both attach the
                    // same toast callbacks.
                    if (media == ShareMedia.QQ) {
                        ShareManager.shareQQText(activity, media, it, object : ShareCallBackListener {
                            override fun onStart(media: ShareMedia?) {
                                super.onStart(media)
                            }

                            override fun onCancel(media: ShareMedia?) {
                                super.onCancel(media)
                                Toast.makeText(activity, R.string.share_cancle, Toast.LENGTH_SHORT).show()
                            }

                            override fun onError(media: ShareMedia?, e: Throwable?) {
                                super.onError(media, e)
                                Toast.makeText(activity, R.string.share_error, Toast.LENGTH_SHORT).show()
                            }

                            override fun onResult(media: ShareMedia?) {
                                super.onResult(media)
                                Toast.makeText(activity, R.string.share_success, Toast.LENGTH_SHORT).show()
                            }
                        })

                        // The event is recorded as soon as the share is started, before any
                        // callback reports success, cancel or error.
                        StatisticsHelper.umengTrack(context!!,
                                StatisticContent.UmengEvent.SHARE_PASS_QQ)

                    } else {
                        ShareManager.shareText(activity, media, it, object : ShareCallBackListener {
                            override fun onStart(media: ShareMedia?) {
                                super.onStart(media)
                            }

                            override fun onCancel(media: ShareMedia?) {
                                super.onCancel(media)
                                Toast.makeText(activity, R.string.share_cancle, Toast.LENGTH_SHORT).show()
                            }

                            override fun onError(media: ShareMedia?, e: Throwable?) {
                                super.onError(media, e)
                                Toast.makeText(activity, R.string.share_error, Toast.LENGTH_SHORT).show()
                            }

                            override fun onResult(media: ShareMedia?) {
                                super.onResult(media)
                                Toast.makeText(activity, R.string.share_success, Toast.LENGTH_SHORT).show()
                            }
                        })

                        // Only WEIXIN_CIRCLE, WEIXIN and QZONE record an event here. QQ was
                        // handled in the branch above.
                        when (media) {
                            ShareMedia.WEIXIN_CIRCLE -> StatisticsHelper.umengTrack(context!!,
                                    StatisticContent.UmengEvent.SHARE_PASS_MOMENT)
                            ShareMedia.WEIXIN -> StatisticsHelper.umengTrack(context!!,
                                    StatisticContent.UmengEvent.SHARE_PASS_WECHAT)
                            ShareMedia.QZONE -> StatisticsHelper.umengTrack(context!!,
                                    StatisticContent.UmengEvent.SHARE_PASS_QZONE)
                            else -> {}
                        }
                    }
                }
            }

            else -> {
                qrcodeUrl?.let {
                    // The dialog stays up while the bitmap downloads and is dismissed on both
                    // failure and success. A failed download shows no message.
                    LoadingProgressDialog.show(activity)
                    ImageLoadHelper.downLoadBitmap(
                            activity,
                            it,
                            object : ImageLoadHelper.LoadedCallback {
                                override fun onBitmapFailed(e: Exception?) {
                                    LoadingProgressDialog.dismissDialog()
                                }

                                override fun onBitmapLoaded(bitmap: Bitmap) {
                                    LoadingProgressDialog.dismissDialog()
                                    // Asks for storage permission with this fragment before
                                    // handing the bitmap on. shareQrCode asks for the same
                                    // permission again, with the activity, before it shares. A
                                    // denial here shows a short toast and stops.
                                    AndPermission.with(this@InviteFriendFragment)
                                            .runtime()
                                            .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                            .onGranted {
                                                shareQrCode(bitmap, activity, media)
                                            }
                                            .onDenied {
                                                Toast.makeText(activity, "请允许读写相册内容",
                                                        Toast.LENGTH_SHORT).show()
                                            }.start()
                                }
                            })
                }
            }
        }
    }

    // A null activity does nothing. When permission is granted the picture is shared, and an event
    // for the channel is recorded right after the share call, not after its result.
    internal fun shareQrCode(bitmapValue: Bitmap, activity: Activity?, media: ShareMedia) {
        if (activity != null) {
            AndPermission.with(activity as Context)
                    .runtime()
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .onGranted {
                        ShareManager.sharePicture(activity, media, bitmapValue, object : ShareCallBackListener {
                            override fun onStart(media: ShareMedia?) {
                                super.onStart(media)
                            }

                            override fun onCancel(media: ShareMedia?) {
                                super.onCancel(media)
                                Toast.makeText(activity, R.string.share_cancle, Toast.LENGTH_SHORT).show()
                            }

                            override fun onError(media: ShareMedia?, e: Throwable?) {
                                super.onError(media, e)
                                Toast.makeText(activity, R.string.share_error, Toast.LENGTH_SHORT).show()
                            }

                            override fun onResult(media: ShareMedia?) {
                                super.onResult(media)
                                Toast.makeText(activity, R.string.share_success, Toast.LENGTH_SHORT).show()
                            }
                        })

                        // Each of the four media the buttons can send has its own QR code event.
                        // Any other value records nothing.
                        when (media) {
                            ShareMedia.WEIXIN_CIRCLE -> StatisticsHelper.umengTrack(context!!,
                                    StatisticContent.UmengEvent.SHARE_QRCODE_MOMENT)
                            ShareMedia.WEIXIN -> StatisticsHelper.umengTrack(context!!,
                                    StatisticContent.UmengEvent.SHARE_QRCODE_WECHAT)
                            ShareMedia.QZONE -> StatisticsHelper.umengTrack(context!!,
                                    StatisticContent.UmengEvent.SHARE_QRCODE_QZONE)
                            ShareMedia.QQ -> StatisticsHelper.umengTrack(context!!,
                                    StatisticContent.UmengEvent.SHARE_QRCODE_QQ)
                        }

                    }.onDenied {
                        // A denial at this step reports through MyToast instead of a Toast.
                        MyToast.showMsg("请授权")
                    }.start()

        }
    }


    // Empty, although onViewCreated calls it first.
    private fun initData() {

    }

    // Starts the fetch in the view model. The result comes back through the
    // shareQrCodeCommendListData observer set in initViewModel, which then calls initView.
    private fun loadData() {
        friendViewModel.getMyQrCodeOrCommand()
    }

    // Inner, so that getPageTitle can call the fragment's getString. Its tab list holds tabs only
    // in the order addTab was called, and getItem builds a new child fragment for the tab at that
    // position.
    private inner class ShareContentFragmentAdapter(fm: FragmentManager)
        : FragmentPagerAdapter(fm) {
        private val mTabList = ArrayList<InviteContentFragmentTab>()

        override fun getItem(position: Int): Fragment {
            // The when covers both enum values, so no else branch is needed. A position past the
            // list end throws here, unlike getTab.
            return when (mTabList[position]) {
                com.renrilin.friend.friend.youyou.invite
                        .InviteFriendFragment.InviteContentFragmentTab.COMMAND -> MyCommandFragment()
                com.renrilin.friend.friend.youyou.invite
                        .InviteFriendFragment.InviteContentFragmentTab.QRCODE -> MyQrCodeFragment()
            }

        }

        override fun getCount(): Int {
            return mTabList.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return when (mTabList[position]) {
                com.renrilin.friend.friend.youyou.invite
                        .InviteFriendFragment.InviteContentFragmentTab.COMMAND -> getString(R.string.share_command)
                com.renrilin.friend.friend.youyou.invite
                        .InviteFriendFragment.InviteContentFragmentTab.QRCODE -> getString(R.string.share_qrcode)
            }
        }

        fun addTab(tab: InviteContentFragmentTab) {
            mTabList.add(tab)
        }

        /**
         * Returns null past the end instead of throwing, which currentTag relies on. For example,
         * an empty list leaves currentItem at 0 with size 0, so the result is null and currentTag
         * gives 1.
         */
        fun getTab(position: Int): com.renrilin.friend.friend.youyou.invite
        .InviteFriendFragment.InviteContentFragmentTab? {
            return if (position >= mTabList.size) null else mTabList[position]
        }
    }

    // Pager order comes from the loaded list, not from the order of these values.
    internal enum class InviteContentFragmentTab {
        COMMAND,
        QRCODE
    }

}
