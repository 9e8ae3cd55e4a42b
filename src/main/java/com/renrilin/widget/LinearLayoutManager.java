package com.renrilin.widget;

import android.content.Context;

/**
 * The default layout manager of {@link RecyclerView}.
 */
public class LinearLayoutManager extends android.support.v7.widget.LinearLayoutManager {

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
