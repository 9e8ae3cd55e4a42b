/*
 * Gates user actions behind Android confirmation dialogs. Each method either builds an AlertDialog
 * or runs the callback directly when no confirmation is needed. In the AlertDialogs, the positive
 * button dismisses the dialog and then runs the callback, and the negative button only dismisses
 * it. The methods that take a nullable Context do nothing at all when it is null, so their
 * callback is never run in that case.
 */
package com.renrilin.friend.friend.helper

import android.app.AlertDialog
import android.content.Context
import com.renrilin.friend.common.dialog.RealPersonAvatarRemindDialog
import com.renrilin.friend.common.emnu.GenderType
import com.renrilin.friend.common.helper.SexHelper
import com.renrilin.friend.friend.R
import com.renrilin.friend.friend.api.Friend

object CommonDialogHelper {
    /**
     * When isForStealth is false, no dialog is shown and the callback runs at once; a null
     * currentUserSex falls back to GenderType.MALE.sex when choosing the pronoun for the message.
     */
    fun onStealthBtnClick(  context: Context,isForStealth:Boolean,currentUserName:String?,currentUserSex:Int?,onConfirmCallBack:() -> Unit){
        if (isForStealth){
            val  confirmTips = context.getString(R.string.stealth_tips,currentUserName,SexHelper.getTaBySex(currentUserSex ?: GenderType.MALE.sex))
            AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.stealth))
                .setMessage(confirmTips)
                .setPositiveButton(context.getString(R.string.confirm)){dialog,which ->
                    dialog.dismiss()
                    onConfirmCallBack()
                }
                .setNegativeButton(context.getString(R.string.cancel)){dialog, which ->
                    dialog.dismiss()
                }
                .create().show()
        }else{
            onConfirmCallBack()
        }
    }

    fun onHideBtnClick(context: Context,isForHide:Boolean,friend:Friend,onConfirmCallBack: () -> Unit){
        if (isForHide){
            // A null friend.sex is passed to SexHelper.getTaBySex as 0; the nickname and pronoun
            // fill the hide_tips format arguments.
            val clickHideStr = context.getString(R.string.hide_tips,friend.nickName,SexHelper.getTaBySex(friend.sex ?: 0))
            AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.refrigerate))
                .setMessage(clickHideStr)
                .setPositiveButton(context.getString(R.string.confirm)){dialog,which ->
                    dialog.dismiss()
                    onConfirmCallBack()
                }
                .setNegativeButton(context.getString(R.string.cancel)){dialog, which ->
                    dialog.dismiss()
                }
                .create().show()
        }else{
            onConfirmCallBack()
        }
    }

    fun onHideIntroduceClick(context: Context?,onConfirmCallBack: () -> Unit){

       // With a null context, nothing is shown and onConfirmCallBack is never called.
       context?.let{
           AlertDialog.Builder(it)
               .setTitle(it.getString(R.string.hide_introduce))
               .setMessage(it.getString(R.string.hide_introduce_hint))
               .setPositiveButton(it.getString(R.string.confirm)){dialog,which ->
                   dialog.dismiss()
                   onConfirmCallBack()
               }
               .setNegativeButton(it.getString(R.string.cancel)){dialog, which ->
                   dialog.dismiss()
               }
               .create()
               .show()
       }
    }

    fun onHideIntroduceClick(context: Context?,hasHidden:Boolean?,onConfirmCallBack: () -> Unit){
        // Only an explicit false shows the confirmation, so hasHidden true or null both skip
        // straight to the callback.
        if (hasHidden == false){
            onHideIntroduceClick(context,onConfirmCallBack)
        }else{
            onConfirmCallBack()
        }
    }




    fun onEditIntroduceClick(context: Context,hasHidden:Boolean,likeNumber:Int?,onConfirmCallBack: () -> Unit){
        // A null likeNumber counts as 0. For example, hasHidden=false with likeNumber=3 asks for
        // confirmation first, while likeNumber=null or 0, or hasHidden=true, runs the callback
        // directly.
        if (!hasHidden && ((likeNumber ?: 0) > 0)){
            AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.edit_introduce))
                .setMessage(context.getString(R.string.edit_introduce_remind))
                .setPositiveButton(context.getString(R.string.modify)){dialog,which ->
                    dialog.dismiss()
                    onConfirmCallBack()
                }
                .setNegativeButton(context.getString(R.string.cancel)){dialog, which ->
                    dialog.dismiss()
                }
                .create()
                .show()
        }else{
            onConfirmCallBack()
        }
    }

    /**
     * Shows a single-button dialog whose message and button label come from the caller. The
     * callback is optional and defaults to null, so the button may only dismiss.
     */
    fun onCopyCommandCodeSuccess(context:Context?,remind:String,buttonText:String,callback: (()->Unit)? = null){
        context?.let{
            val builder = AlertDialog.Builder(it)
            builder.setTitle(it.getString(R.string.command_has_been_copy))
            builder.setMessage(remind)
            builder.setPositiveButton(buttonText) { dialog, _ ->
                dialog.dismiss()
                callback?.invoke()
            }
            builder.create().show()
        }
    }

    fun onCancelUploadVideo(context:Context?,isNewTag:Boolean, callback: (()->Unit)?){
        context?.let{
            val builder = AlertDialog.Builder(it)
            builder.setTitle(it.getString(R.string.delete))
            // isNewTag only selects which reminder string is shown; the buttons behave the same
            // either way.
            builder.setMessage(it.getString(if(isNewTag) R.string.cancel_upload_new_tag_video_remind else R.string.cancel_upload_video_remind))
            builder.setPositiveButton(it.getString(R.string.yes)) { dialog, _ ->
                dialog.dismiss()
                callback?.invoke()
            }
            builder.setNegativeButton(it.getString(R.string.no)) { dialog, _ ->
                dialog.dismiss()
            }
            builder.create().show()
        }
    }

    fun onUserAvatarIsNoRealPerson(context:Context?,callback: (()->Unit)?){
        context?.let{
           // The lambda given to RealPersonAvatarRemindDialog forwards to the optional callback,
           // and a null callback is ignored.
           RealPersonAvatarRemindDialog(it){
               callback?.invoke()
           }.show()
        }
    }


}
