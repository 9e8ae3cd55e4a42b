// Stand-in for SmartRefreshLayout 1.x's com.scwang.smartrefresh.layout.api.RefreshInternal (not
// served by Maven Central): what the layout tells its header and footer.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshInternal {
    View getView();

    void setPrimaryColors(int... colors);

    /** How far it is pulled out, 1 being its full height. */
    void onMoving(float percent);

    /** Refreshing or loading has started. */
    void onStartAnimator();

    /** Refreshing or loading has ended; returns how many ms the result stays shown. */
    int onFinish(boolean success);
}
