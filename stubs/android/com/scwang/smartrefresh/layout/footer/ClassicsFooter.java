// Stand-in for SmartRefreshLayout 1.x's com.scwang.smartrefresh.layout.footer.ClassicsFooter (not
// served by Maven Central): a progress wheel and a line of text that tell the load-more state.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class ClassicsFooter extends LinearLayout implements RefreshFooter {
    private final ProgressBar mProgress;
    private final TextView mTitle;
    private boolean mPrimarySet;
    private boolean mAccentSet;

    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
        mProgress = new ProgressBar(context);
        mProgress.setIndeterminate(true);
        mProgress.setVisibility(GONE);
        int size = dp(20);
        LayoutParams lp = new LayoutParams(size, size);
        lp.rightMargin = dp(10);
        addView(mProgress, lp);
        mTitle = new TextView(context);
        mTitle.setTextSize(15);
        mTitle.setTextColor(0xff666666);
        mTitle.setText("上拉加载更多");
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Text colour, from a resource. */
    public ClassicsFooter setAccentColorId(int colorId) {
        mAccentSet = true;
        mTitle.setTextColor(ContextCompat.getColor(getContext(), colorId));
        return this;
    }

    /** Background colour, from a resource. */
    public ClassicsFooter setPrimaryColorId(int colorId) {
        mPrimarySet = true;
        setBackgroundColor(ContextCompat.getColor(getContext(), colorId));
        return this;
    }

    /** The footer always moves in with the content here, which is the Translate style. */
    public ClassicsFooter setSpinnerStyle(SpinnerStyle style) {
        return this;
    }

    /** Size of the progress wheel in dp. */
    public ClassicsFooter setDrawableSize(float sizeDp) {
        LayoutParams lp = (LayoutParams) mProgress.getLayoutParams();
        lp.width = dp(sizeDp);
        lp.height = dp(sizeDp);
        mProgress.setLayoutParams(lp);
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    /** Colours set on the footer itself win over the layout's. */
    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0 && !mPrimarySet) {
            setBackgroundColor(colors[0]);
        }
        if (colors.length > 1 && !mAccentSet) {
            mTitle.setTextColor(colors[1]);
        }
    }

    @Override
    public void onMoving(float percent) {
        if (mProgress.getVisibility() != VISIBLE) {
            mTitle.setText(percent >= 1 ? "释放立即加载" : "上拉加载更多");
        }
    }

    @Override
    public void onStartAnimator() {
        mProgress.setVisibility(VISIBLE);
        mTitle.setText("正在加载...");
    }

    @Override
    public int onFinish(boolean success) {
        mProgress.setVisibility(GONE);
        mTitle.setText(success ? "加载完成" : "加载失败");
        return 300;
    }
}
