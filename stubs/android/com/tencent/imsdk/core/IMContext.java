// Stand-in for IMContext of the Tencent IM SDK (the served imsdk has no such class or field): only its
// handler on the main thread is used.
package com.tencent.imsdk.core;

import android.os.Handler;
import android.os.Looper;

public class IMContext {

    public static final Handler mMainHandler = new Handler(Looper.getMainLooper());
}
