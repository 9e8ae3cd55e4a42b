package com.renrilin.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import com.renrilin.widget.loadingview.R;

public class LoadingProgressDialog extends Dialog {

    /**
     * One shared dialog; it holds the context given to the latest show() until dismissDialog()
     * clears it.
     */
    private static LoadingProgressDialog mLoadingProgressDialog;

    public LoadingProgressDialog(Context context) {
        super(context, R.style.no_frame_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_loading_progress_dialog);
        // Touching outside does not close it; the back key still can.
        setCanceledOnTouchOutside(false);
    }

    public static void show(Context context) {
        // A later call with another context builds a new dialog bound to that context; one still
        // showing on the old context is dismissed first, so dismissDialog() never loses it.
        if (mLoadingProgressDialog == null
                || ((ContextWrapper) mLoadingProgressDialog.getContext()).getBaseContext() != context) {
            if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
                mLoadingProgressDialog.dismiss();
            }
            mLoadingProgressDialog = new LoadingProgressDialog(context);
        }

        if (!mLoadingProgressDialog.isShowing()) {
            mLoadingProgressDialog.show();
        }
    }

    public static void dismissDialog() {
        if (mLoadingProgressDialog != null) {
            if (mLoadingProgressDialog.isShowing()) {
                mLoadingProgressDialog.dismiss();
            }

            // Cleared even when not showing, so the next show() builds a fresh dialog.
            mLoadingProgressDialog = null;
        }
    }
}
