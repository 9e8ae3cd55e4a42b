// Stand-in for the Umeng share SDK's WXCallbackActivity (not served by Maven Central): the activity WeChat
// answers to (the app's wxapi.WXEntryActivity). It hands the intent to the WeChat SDK, which calls onReq /
// onResp; as this share service starts no WeChat request, a response has nothing to complete here and only
// the subclass handles it.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.PlatformConfig;

public class WXCallbackActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        boolean handled = false;
        try {
            handled = WXAPIFactory.createWXAPI(this, PlatformConfig.weixinAppId(), false).handleIntent(intent, this);
        } catch (RuntimeException e) {
            Log.w("WXCallbackActivity", "not a WeChat intent", e);
        }
        if (!handled) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
    }
}
