/*
 * Receives WeChat SDK responses through the Umeng callback activity and lets the base class handle
 * each one first. A successful subscribe-message reply whose action is "confirm" becomes an in-app
 * broadcast carrying its openid, template id and scene. The activity closes after every response.
 */
package com.renrilin.youyou.wxapi

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build

import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage
import com.umeng.socialize.weixin.view.WXCallbackActivity

class WXEntryActivity : WXCallbackActivity(){
    companion object {
        val ACTION_ONCE_MSG_PERMISSON = "com.renrilin.youyou.action.once_msg_permission"
    }
    @SuppressLint("WrongConstant")
    override fun onResp(baseResp: BaseResp?) {
        super.onResp(baseResp)
        // A null response gives a null errCode, so it goes straight to finish.
        if(baseResp?.errCode == BaseResp.ErrCode.ERR_OK){
            if(baseResp.type == ConstantsAPI.COMMAND_SUBSCRIBE_MESSAGE){
                // The smart cast gives access to openId, templateID and scene, which are read
                // below.
                if(baseResp is SubscribeMessage.Resp){
                    if(baseResp.action == "confirm") {
                        val intent = Intent(ACTION_ONCE_MSG_PERMISSON)
                        // Restricts delivery to receivers in this app's own package.
                        intent.setPackage(applicationContext.packageName)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                            intent.setFlags(0x00000020)
                        }
                        intent.putExtra("openid", baseResp.openId)
                        intent.putExtra("template_id",baseResp.templateID)
                        intent.putExtra("scene",baseResp.scene)
                        applicationContext.sendBroadcast(intent)
                    }
                }
            }
        }
        finish()
    }
}
