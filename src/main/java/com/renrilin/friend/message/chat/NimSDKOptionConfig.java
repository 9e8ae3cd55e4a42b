/*
 * Builds the SDKOptions for the NetEase IM SDK. getSDKOptions fills a fresh options object with a
 * storage root, thumbnail size, user info provider, status bar notification config, notifier
 * customization and vendor push config. Building the notification config also stores it in
 * ChatCache, so the cache and the options hold the same object. The notifier customization makes
 * notification text with the same attachment-type rules as ChatPushContentProvider. Helpers also
 * give an app cache directory, a NOS token scene config and app key or server overrides read from
 * PrivatizationConfig.
 */
package com.renrilin.friend.message.chat;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;

import com.netease.nim.uikit.MessageBuild;
import com.netease.nim.uikit.api.wrapper.MessageRevokeTip;
import com.netease.nim.uikit.api.wrapper.NimUserInfoProvider;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderThumbBase;
import com.netease.nimlib.sdk.NosTokenSceneConfig;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.ServerAddresses;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.mixpush.MixPushConfig;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.renrilin.friend.common.YouYouLog;
import com.renrilin.friend.common.application.CommonApplicationKt;
import com.renrilin.friend.common.helper.FileManager;
import com.renrilin.friend.message.R;
import com.renrilin.friend.message.chat.attachment.FriendCardCustomAttachment;
import com.renrilin.friend.message.chat.attachment.VideoCardViewAttachment;
import com.renrilin.util.StringUtils;

import java.io.IOException;

class NimSDKOptionConfig {
    private static final String TAG = "NimSDKOptionConfig";
    public static final String TEST_NOS_SCENE_KEY = "test_nos_scene_key";

    static SDKOptions getSDKOptions(Context context) {
        SDKOptions options = new SDKOptions();

        // This call also puts the config into ChatCache as a side effect.
        initStatusBarNotificationConfig(options);

        // SDK data goes in a "nim" subfolder of the shared cache folder that FileManager reports.
        options.sdkStorageRootPath = FileManager.INSTANCE.getCacheFolderPath() + "/nim";

        options.databaseEncryptKey = "YOUR_DATABASE_ENCRYPT_KEY";

        options.preloadAttach = true;

        // Thumbnails are sized to the largest height the thumbnail view holders display, so they
        // are not scaled up when shown.
        options.thumbnailSize = MsgViewHolderThumbBase.getImageMaxHeight();

        options.userInfoProvider = new NimUserInfoProvider(CommonApplicationKt.appContext);

        // The customization is a static field, so it already exists when this method reads it.
        options.messageNotifierCustomization = messageNotifierCustomization;

        options.sessionReadAck = false;

        options.animatedImageThumbnailEnabled = true;

        options.asyncInitSDK = true;

        options.reducedIM = false;

        // Only validate the manifest configuration in debug builds
        options.checkManifestConfig = CommonApplicationKt.buildInfo.isDebug();

        options.enableTeamMsgAck = false;

        options.shouldConsiderRevokedMessageUnreadCount  =  true;

        options.mixPushConfig = buildMixPushConfig();

        return options;
    }

    /**
     * Notification text follows the same order as ChatPushContentProvider: type labels first, then
     * video-card reply text, then push content, then message content.
     */
    private static MessageNotifierCustomization messageNotifierCustomization =  new MessageNotifierCustomization() {
        @Override
        public String makeNotifyContent(String nick, IMMessage message) {
            YouYouLog.i(TAG, "chat:", "makeNotifyContent  nick = " + nick);
            if (message.getAttachment() instanceof AudioAttachment) {//语音
                return "[语音]";
            }else if (message.getAttachment() instanceof ImageAttachment) {//图片
                return "[图片]";
            }else if (message.getAttachment() instanceof VideoAttachment) {//视频
                return "[视频]";
            }else if (message.getAttachment() instanceof FriendCardCustomAttachment) {//名片
                return "[名片]";
            }else if (message.getAttachment() instanceof VideoCardViewAttachment) {
                String replyText = ((VideoCardViewAttachment) message.getAttachment()).getData().getReplyText();
                if(TextUtils.isEmpty(replyText)){
                    replyText="[来自视频消息]";
                }
                return replyText;
            }else if (StringUtils.isNotEmpty(message.getPushContent())) {
                return message.getPushContent();
            } else  {
                return message.getContent();
            }
        }

        @Override
        public String makeTicker(String nick, IMMessage message) {
            // The ticker uses the title from the message's remote extension when it is non-empty
            // and otherwise uses the sender nick.
            String title = MessageBuild.INSTANCE.getRemoteExtensionTitle(message);
            YouYouLog.i(TAG, "chat:", "makeTicker title= " + title + " nick=" + nick);
            return StringUtils.isNotEmpty(title)?title:nick;
        }

        @Override
        public String makeRevokeMsgTip(String revokeAccount, IMMessage msg) {
            // Builds the revoke tip from the revoked message and the account that revoked it.
            return MessageRevokeTip.getRevokeTipContent(msg, revokeAccount);
        }
    };


    /**
     * Sets the default IM and profile scene expiry values and registers one custom scene under
     * TEST_NOS_SCENE_KEY with an expiry value of 4.
     */
    private static NosTokenSceneConfig createNosTokenScene() {
        NosTokenSceneConfig config = new NosTokenSceneConfig();

        config.updateDefaultIMSceneExpireTime(1);

        config.updateDefaultProfileSceneExpireTime(2);

        config.appendCustomScene(TEST_NOS_SCENE_KEY, 4);

        return config;
    }


    /**
     * Prefers the canonical path of the context's external cache directory.
     */
    static String getAppCacheDir(Context context) {
        String storageRootPath = null;

        try {
            if (context.getExternalCacheDir() != null)
                storageRootPath = context.getExternalCacheDir().getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // If no external cache dir exists or getCanonicalPath throws, storageRootPath is still
        // null here, and the result becomes the external storage root joined with the app package
        // name.
        storageRootPath = TextUtils.isEmpty(storageRootPath) ?
                Environment.getExternalStorageDirectory() + "/" + CommonApplicationKt.appContext.getPackageName()
                : storageRootPath;

        return storageRootPath;
    }


    /**
     * Each override applies only when present: an empty app key leaves options.appKey as it was,
     * and null addresses leave serverConfig unset.
     */
    private static void configServerAddress(SDKOptions options) {
        String appKey = PrivatizationConfig.getAppKey();
        if (!TextUtils.isEmpty(appKey)) {
            options.appKey = appKey;
        }

        ServerAddresses serverAddresses = PrivatizationConfig.getServerAddresses();
        if (serverAddresses != null) {
            options.serverConfig = serverAddresses;
        }
    }

    private static void initStatusBarNotificationConfig(SDKOptions options) {
        options.statusBarNotificationConfig = loadStatusBarNotificationConfig();
    }

    private static StatusBarNotificationConfig loadStatusBarNotificationConfig() {
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        // Sets the notification icon, accent colour and LED blink pattern; the LED is green, on
        // for 1000 ms and off for 1500 ms.
        config.notificationSmallIconId = R.mipmap.ic_launcher_round_youyou;

        config.notificationColor = CommonApplicationKt.appContext.getResources().getColor(R.color.colorPrimary);

        config.ledARGB = Color.GREEN;
        config.ledOnMs = 1000;
        config.ledOffMs = 1500;

        // The same config object is returned to the SDK, so later changes made through ChatCache
        // affect the options that hold it.
        ChatCache.setNotificationConfig(config);
        return config;
    }

    /**
     * Xiaomi and Meizu get an app id, an app key and a certificate name, while Huawei and vivo get
     * only a certificate name.
     */
    private static MixPushConfig buildMixPushConfig() {
        MixPushConfig config = new MixPushConfig();

        config.xmAppId = "YOUR_XIAOMI_APP_ID";
        config.xmAppKey = "YOUR_XIAOMI_APP_KEY";
        config.xmCertificateName = "xiaomi";


        config.hwCertificateName = "huawei";

        config.mzAppId = "YOUR_MEIZU_APP_ID";
        config.mzAppKey = "YOUR_MEIZU_APP_KEY";
        config.mzCertificateName = "meizu";

        config.vivoCertificateName = "vivo";

        return config;
    }
}
