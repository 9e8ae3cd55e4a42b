/*
 * Runs the screen for publishing a find-person post under a chosen tag, building on the parent
 * edit screen. The caller passes the tag, anonymity flag, anonymous name and the allowed validity
 * hours as intent extras, and initData copies them into fields. onCreate then binds the title,
 * anonymous name and validity row, and sets their click actions. A new mask name comes back
 * through the bindAnonymousName observer, and the validity dialog updates selectedValidity. On
 * publish success the screen returns RESULT_OK, finishes, switches the main tab to index 0 and
 * posts a refresh event.
 */
package com.renrilin.friend.friend.ui.youyou

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.renrilin.friend.common.arouter.main.IMainService
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.api.FindPersonTagData
import com.renrilin.friend.friend.event.RefreshFriendPlazaEvent
import com.renrilin.friend.friend.ui.EditFindPersonActivity
import com.renrilin.widget.MyToast
import com.renrilin.widget.drawable.IconFontDrawableFactory

import org.greenrobot.eventbus.EventBus

class PublishFindPersonActivity : EditFindPersonActivity() {

    /**
     * Nullable, so every use falls back to false with `?: false`.
     */
    private var isAnonymous: Boolean? = null
    private var anonymousName: String? = null
    private var tagData: FindPersonTagData? = null
    private var validityList: ArrayList<Int> = arrayListOf()
    /**
     * Starts at 168 hours even when the caller's list lacks that value; then indexOf gives -1 and
     * the dialog opens with nothing checked.
     */
    private var selectedValidity = HOURS_DEFAULT

    companion object {

        private const val KEY_TAG_DATA = "key_tag_data"
        private const val KEY_ANONYMOUS_NAME = "key_anonymous_name"
        private const val KEY_VALIDITY_LIST = "key_validity_list"

        private const val HOURS_DEFAULT = 168

        /**
         * A null activity makes this return without starting anything; the literal "IS_ANONYMOUS"
         * key must match the one read in initData.
         */
        fun startActivityForResult(activity: Activity?, selectedTag: FindPersonTagData?, isAnonymous: Boolean, anonymousName: String?
                                   , validityList: ArrayList<Int>?, requestCode: Int) {
            if (activity == null) return
            val intent = Intent(activity, PublishFindPersonActivity::class.java)
            intent.putExtra(KEY_TAG_DATA, selectedTag)
            intent.putExtra("IS_ANONYMOUS", isAnonymous)
            intent.putExtra(KEY_ANONYMOUS_NAME, anonymousName)
            intent.putExtra(KEY_VALIDITY_LIST, validityList)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindActionBarTitle(tagData?.tagName)
        bindAnonymousName(isAnonymous ?: false, anonymousName)
        // Shows the same default that selectedValidity starts with, so the label and the value
        // sent on publish agree until the user picks another.
        bindValidity(HOURS_DEFAULT)
        bindValidityClickAction()
        setValidityDrawableRight()
        bindAnonymousLayout()
        setAnonymousDrawableRight()
        setDetailTextColor()
        bindPushButtonClickAction()
    }

    override fun initData() {
        // A missing extra reads as false, and a missing validity list becomes an empty list, so
        // the dialog then shows no choices.
        isAnonymous = intent.getBooleanExtra("IS_ANONYMOUS", false)
        anonymousName = intent.getStringExtra(KEY_ANONYMOUS_NAME)
        tagData = intent.getSerializableExtra(KEY_TAG_DATA) as FindPersonTagData?
        validityList = intent.getIntegerArrayListExtra(KEY_VALIDITY_LIST) ?: arrayListOf()
    }

    override fun observeViewModel() {
        viewModel.bindAnonymousName.observe(this, Observer { name ->
            name ?: return@Observer
            // Null names are skipped; storing the name keeps the value sent on publish equal to
            // the one displayed.
            anonymousName = name
            bindAnonymousName(isAnonymous ?: false, anonymousName)
        })
        viewModel.publishFiendPersonSuccess.observe(this, Observer {
            MyToast.showMsg(getString(R.string.publish_find_person_success))
            setResult(Activity.RESULT_OK)
            finish()
            // Runs after finish() so the main screen opens on tab 0, and the posted event tells
            // listeners to reload the friend plaza.
            ARouter.getInstance().navigation(IMainService::class.java).switchMainTab(0)
            EventBus.getDefault().post(RefreshFriendPlazaEvent())
        })
    }

    override fun pushContentToServer() {
        val localImages = getSelectedLocalImageList()
        val uploadZip = createUploadFileZip(localImages)
        // If images were picked but packing them failed, nothing is sent. With no images, a null
        // zip is passed on and the post is text only.
        if (localImages.isNotEmpty() && uploadZip == null) {
            return
        }
        // A missing tag is sent as id 0 and a missing anonymous name as an empty string.
        viewModel.publishFindPerson(getInputTitle(), getInputContent(), uploadZip
                , tagData?.tagId ?: 0L, isAnonymous ?: false, anonymousName ?: "", selectedValidity)
    }

    private fun bindValidityClickAction() {
        findViewById<TextView>(R.id.textViewValidity).setOnClickListener { showSelectValidityDialog(validityList) }
    }

    private fun bindAnonymousLayout() {
        // Each tap asks the view model for another name; the result arrives through the observer
        // on bindAnonymousName.
        findViewById<TextView>(R.id.textViewMaskName).setOnClickListener {
            viewModel.getAnonymousName()
        }
    }

    private fun setDetailTextColor() {
        findViewById<TextView>(R.id.textViewMaskNameHint).setTextColor(ContextCompat.getColor(this, detailTextColor()))
        findViewById<TextView>(R.id.textViewMaskName).setTextColor(ContextCompat.getColor(this, detailTextColor()))
        findViewById<TextView>(R.id.textViewValidityHint).setTextColor(ContextCompat.getColor(this, detailTextColor()))
        findViewById<TextView>(R.id.textViewValidity).setTextColor(ContextCompat.getColor(this, detailTextColor()))
    }

    override fun detailTextColor() = R.color.gray_222222

    private fun setValidityDrawableRight() {
        findViewById<TextView>(R.id.textViewValidity).setCompoundDrawablesWithIntrinsicBounds(null, null
                , IconFontDrawableFactory.createIconFontDrawable(this, R.string.icon_arrow_right, R.dimen.sp_20, R.color.gray_222222, R.dimen.dp_20), null)
    }

    private fun setAnonymousDrawableRight() {
        findViewById<TextView>(R.id.textViewMaskName).setCompoundDrawablesWithIntrinsicBounds(null, null
                , IconFontDrawableFactory.createIconFontDrawable(this, R.string.icon_retry, R.dimen.sp_20, R.color.gray_222222, R.dimen.dp_20), null)
    }

    private fun showSelectValidityDialog(validityList: ArrayList<Int>) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.select_validity))
        // Labels are built in the same order as validityList, so the tapped index i maps straight
        // back to its hour value.
        builder.setSingleChoiceItems(convertValidityToStringArray(validityList)
                , validityList.indexOf(selectedValidity)) { di, i ->
            selectedValidity = validityList.get(i) ?: 0
            // Tapping an item updates the label and closes the dialog at once, with no confirm
            // button.
            bindValidity(selectedValidity)
            di.dismiss()
        }
        builder.show()
    }

    private fun convertValidityToStringArray(validityList: ArrayList<Int>): Array<String> {
        val strList = arrayListOf<String>()
        // Each hour count becomes one label via convertHourToDay, keeping the list order.
        validityList.forEach { hours ->
            strList.add(convertHourToDay(hours))
        }
        return strList.toTypedArray()
    }

    /**
     * Uses the parent's ready-to-push check to decide whether content may be published.
     */
    override fun contentIsValid() = contentHasReadyToPush()

    /**
     * The exit alert appears only when the parent reports some entered content.
     */
    override fun shouldShowExitAlertDialog() = contentNotEmpty()
}
