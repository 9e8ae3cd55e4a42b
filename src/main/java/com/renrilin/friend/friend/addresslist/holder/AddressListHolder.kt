/*
 * Binds one contact row in an address-list RecyclerView and, for contacts who are not yet friends,
 * sends them an SMS invitation. Friend rows show a nickname line and open the user's home page on
 * tap. Other rows show a message button that asks for the SEND_SMS runtime permission and then
 * fetches invitation text from the server. That text, or the local default text if the request
 * fails, is prefilled into the system SMS app, and the loading dialog shown before the request is
 * dismissed in every callback branch.
 */
package com.renrilin.friend.friend.addresslist.holder

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import android.widget.Toast
import api.ApiExecutor
import com.yanzhenjie.permission.AndPermission
import com.renrilin.friend.common.arouter.friend.FriendRouter
import com.renrilin.friend.common.result.DataResult
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.api.ContactsFriend
import com.renrilin.friend.friend.api.FriendApi
import com.renrilin.friend.friend.api.SmsInviteData
import com.renrilin.library.api.json.type.JsonToken
import com.renrilin.widget.LoadingProgressDialog
import com.renrilin.widget.RecyclerViewHolder

class AddressListHolder(itemView: View?) : RecyclerViewHolder<ContactsFriend>(itemView) {


    override fun onBind(item: ContactsFriend?) {
        // The name is set for every row before the branch; a null item clears the text.
        itemView!!.findViewById<TextView>(R.id.addressListNameTextView).text = item?.name
        if (item?.isFriend == true) {
            itemView.findViewById<TextView>(R.id.addressListNameTextView).text = item.name
            itemView.findViewById<TextView>(R.id.addressListDescribeTextView).visibility = View.VISIBLE
            // Holders are recycled, so each branch sets every view's visibility explicitly rather
            // than relying on the layout defaults.
            if (item?.nickName.isNullOrEmpty()){
                itemView.findViewById<TextView>(R.id.addressListTelTextView).visibility = View.GONE
            }else{
                itemView.findViewById<TextView>(R.id.addressListTelTextView).text = "友友昵称：" + (item?.nickName ?: "")
                itemView.findViewById<TextView>(R.id.addressListTelTextView).visibility = View.VISIBLE
            }
            itemView.findViewById<TextView>(R.id.addressListMessageTextView).visibility = View.GONE
            // The non-friend branch clears this row listener, so a recycled view does not keep a
            // previous friend's tap handler.
            itemView.setOnClickListener {
                var userId = if (item == null){
                    0L
                }else{
                    item?.userId?:0L
                }
                // A missing userId becomes 0L, so contacts without an account id never navigate.
                if (userId > 0L){
                    FriendRouter.goUserHome(item?.userId)
                }
            }
        } else {
            itemView.findViewById<TextView>(R.id.addressListMessageTextView).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.addressListDescribeTextView).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.addressListTelTextView).visibility = View.GONE
            itemView.setOnClickListener(null)
            // This button listener is not cleared in the friend branch, but the button is GONE
            // there, so it cannot be tapped.
            itemView.findViewById<TextView>(R.id.addressListMessageTextView).setOnClickListener {
                val permissions = Manifest.permission.SEND_SMS
                AndPermission.with(itemView.context)
                    .runtime()
                    .permission(permissions)
                    .onGranted {
                        // Only contacts with a phone number are invited; the string resource
                        // passed here is the fallback text used if the server call fails.
                        if (item?.phone != null) {

                            postAddressMessageInfo(
                                item?.phone,
                                itemView.context.getString(R.string.address_list_message)
                            )

                        }
                    }
                    .onDenied {
                        // If the permission is denied, no request is made and only a long toast is
                        // shown.
                        Toast.makeText(
                            itemView.context,
                            "无法使用该功能，请允许获取发送短信权限",
                            Toast.LENGTH_LONG
                        )
                            .show()
                    }
                    .start()

            }
        }

    }


    /**
     * 通讯录未注册好友发起短信
     */
    private fun postAddressMessageInfo(contact: String?, message: String) {
        if (null == contact) {
            return
        }
        LoadingProgressDialog.show(itemView.findViewById<TextView>(R.id.addressListMessageTextView).context)
        val request = FriendApi.postMessageInfo(contact)
        // The type token tells the executor to parse the body as DataResult<SmsInviteData>. The
        // success value is then matched as either the bare data or its wrapper.
        ApiExecutor.executeOnAsync(
            request,
            object : JsonToken<DataResult<SmsInviteData>>() {}.type
        ).failureCallback {
            LoadingProgressDialog.dismissDialog()
            // On failure the SMS app still opens, prefilled with the local default message.
            sendSms(itemView.context, contact, message)
        }.set_success {
            when (it) {
                is SmsInviteData -> {
                    LoadingProgressDialog.dismissDialog()
                    sendSms(itemView.context, contact, it.content)
                }
                is DataResult<*> -> {
                    // If the wrapper holds no SmsInviteData, the dialog is dismissed and no SMS
                    // app is opened.
                    val messageData = it.data as? SmsInviteData
                    LoadingProgressDialog.dismissDialog()
                    if (messageData != null) {
                        sendSms(itemView.context, contact, messageData.content)
                    }
                }
                else -> {
                    val smsInviteData = it as? SmsInviteData
                    LoadingProgressDialog.dismissDialog()
                    if (smsInviteData != null) {
                        sendSms(itemView.context, contact, smsInviteData.content)
                    }
                }
            }
        }
    }

    /**
     * 发送短信
     * @param context Context
     * @param phone String
     * @param content String
     */
    fun sendSms(context: Context, phone: String, content: String) {
        // The recipient and body go in as the "address" and "sms_body" extras. The user still
        // sends the message from the SMS app.
        val smsToUri = Uri.parse("smsto:")
        val intent = Intent(Intent.ACTION_VIEW, smsToUri)
        intent.putExtra("address", phone)
        intent.putExtra("sms_body", content)
        intent.type = "vnd.android-dir/mms-sms"
        context.startActivity(intent)
    }

}
