/*
 * Turns the payload of a tapped push notification into an Intent that reopens the app's own
 * launcher activity. onNotificationClicked tries the session route first, which wraps a session ID
 * and type as one empty IM message. Only if that route fails does it forward a raw "data" string
 * under PUSH_RESULT. Both routes build the same Intent through createMainIntent, and the boolean
 * result reports whether an activity was started.
 */
package com.renrilin.friend.message.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.mixpush.MixPushMessageHandler;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.renrilin.friend.common.YouYouLog;

import java.util.ArrayList;
import java.util.Map;

public class AppMixPushMessageHandler implements MixPushMessageHandler {
    public static final String PAYLOAD_SESSION_ID = "sessionID";
    public static final String PAYLOAD_SESSION_TYPE = "sessionType"; // 取值为SessionTypeEnum常量的值
    /**
     * Extra key under which the raw "data" payload reaches the launched activity.
     */
    public static final String PUSH_RESULT = "push_result";

    @Override
    public boolean onNotificationClicked(Context context, Map<String, String> payload) {
        YouYouLog.i("chat:", "onNotificationClicked payload=" + new Gson().toJson(payload));

        // Session payloads take precedence, so when both the session keys and "data" are present
        // only the session route runs.
        if(handMessage(context,payload)) {
            return true;
        }

        if(handCustomMessage(context,payload)){
            return true;
        }
        // Neither route applied, for example with an empty payload, so the click is reported as
        // unhandled.
        return false;
    }


    /**
     * Returns true once the activity is started, and false when there is no "data" payload.
     */
    private boolean handCustomMessage(Context context, Map<String, String> payload) {
        // Any Exception, including one from startActivity, is printed and turns into false rather
        // than reaching the caller.
        try {
            String data = payload.get("data");
            if (!TextUtils.isEmpty(data)) {
                Intent main = createMainIntent(context);
                main.putExtra(PUSH_RESULT,data);
                context.startActivity(main);
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Needs both keys. The type string is parsed as an integer and mapped through
     * SessionTypeEnum.typeOfValue.
     */
    private boolean handMessage(Context context, Map<String, String> payload) {
        try {
            String sessionId = payload.get(PAYLOAD_SESSION_ID);
            String sessionTypeValue = payload.get(PAYLOAD_SESSION_TYPE);

            if (sessionId != null && sessionTypeValue != null) {
                // A non-numeric type such as "p2p" throws NumberFormatException. The catch below
                // turns that into false, so the "data" fallback is then tried.
                int sessionType = Integer.valueOf(sessionTypeValue);


                ArrayList<IMMessage> list = new ArrayList<>();
                // The message holds only the session ID and type, with time 0. A one-element list
                // of it is passed under the notify-content extra key.
                IMMessage message = MessageBuilder.createEmptyMessage(sessionId, SessionTypeEnum.typeOfValue(sessionType), 0);
                list.add(message);

                Intent main = createMainIntent(context);
                main.putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT",list);
                context.startActivity(main);
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    @NonNull
    private Intent createMainIntent(Context context) {
        // CLEAR_TOP with SINGLE_TOP brings an existing instance of the launch activity to the top
        // instead of stacking a new one. NEW_TASK is required because the given Context need not
        // be an Activity.
        Intent main = new Intent();
        main.setComponent(initLaunchComponent(context));
        main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        main.setAction(Intent.ACTION_VIEW);
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return main;
    }

    private ComponentName initLaunchComponent(Context context) {
        // Resolves the package's launcher activity at run time instead of naming a class in code.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return launch.getComponent();
    }

    /**
     * Reports true for every push type without clearing anything here.
     */
    @Override
    public boolean cleanMixPushNotifications(int pushType) {
        return true;
    }
}
