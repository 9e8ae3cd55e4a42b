// Stands in for the IM UI kit (com.netease.nim.uikit), which is not served: the kit's state behind NimUIKit.
package com.netease.nim.uikit.impl;

import android.content.Context;

import com.netease.nim.uikit.api.UIKitOptions;
import com.netease.nim.uikit.api.model.main.CustomPushContentProvider;
import com.netease.nim.uikit.impl.provider.DefaultUserInfoProvider;

public final class NimUIKitImpl {
    private static Context context;
    private static UIKitOptions options = new UIKitOptions();
    private static final DefaultUserInfoProvider userInfoProvider = new DefaultUserInfoProvider();
    private static CustomPushContentProvider customPushContentProvider;

    public static void init(Context context, UIKitOptions options) {
        NimUIKitImpl.context = context.getApplicationContext();
        if (options != null) {
            NimUIKitImpl.options = options;
        }
    }

    public static Context getContext() {
        return context;
    }

    public static UIKitOptions getOptions() {
        return options;
    }

    public static DefaultUserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }

    public static CustomPushContentProvider getCustomPushContentProvider() {
        return customPushContentProvider;
    }

    public static void setCustomPushContentProvider(CustomPushContentProvider provider) {
        customPushContentProvider = provider;
    }
}
