// Stand-in for SmartRefreshLayout 1.x's com.scwang.smartrefresh.layout.SmartRefreshLayout (not
// served by Maven Central): wraps one content child; pulling down past the trigger height or
// autoRefresh() calls the refresh listener, pulling up at the end of the content or scrolling to
// its end calls the load-more listener when enabled, and the finish calls end those states.
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ScrollingView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshContent;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static DefaultRefreshHeaderCreater sHeaderCreater;
    private static DefaultRefreshFooterCreater sFooterCreater;

    private static final int STATE_NONE = 0;
    private static final int STATE_PULL_DOWN = 1;
    private static final int STATE_PULL_UP = 2;
    private static final int STATE_REFRESHING = 3;
    private static final int STATE_LOADING = 4;

    protected RefreshContent mRefreshContent;
    protected RefreshHeader mRefreshHeader;
    protected RefreshFooter mRefreshFooter;

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = false;
    private boolean mEnableAutoLoadMore = true;
    private boolean mEnableHeaderTranslationContent = true;
    private boolean mEnableLoadMoreWhenContentNotFull = true;
    private boolean mDisableContentWhenRefresh = false;
    private boolean mDisableContentWhenLoading = false;
    private int mHeaderHeight = dp(100);
    private int mFooterHeight = dp(60);
    private float mHeaderTriggerRate = 1f;
    private float mHeaderMaxDragRate = 2.5f;
    private int[] mPrimaryColors;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private OnMultiPurposeListener mMultiPurposeListener;

    private int mState = STATE_NONE;
    private int mSpinner;
    private float mTouchY;
    private final int mTouchSlop;
    private ValueAnimator mAnimator;

    private final ViewTreeObserver.OnScrollChangedListener mScrollListener = () -> {
        View view = scrollableView();
        if (mEnableAutoLoadMore && mEnableLoadMore && mState == STATE_NONE && mSpinner == 0 && view != null
                && !view.canScrollVertically(1) && view.canScrollVertically(-1)) {
            start(false);
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The attributes only go to the view constructor here; the library's layout also reads its
        // own srl XML attributes (enable switches, header and footer heights, colours) at this
        // point, so values set in layout XML have no effect on this stub.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private int dp(float value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void setDefaultRefreshHeaderCreater(DefaultRefreshHeaderCreater creater) {
        sHeaderCreater = creater;
    }

    public static void setDefaultRefreshFooterCreater(DefaultRefreshFooterCreater creater) {
        sFooterCreater = creater;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableHeaderTranslationContent(boolean enabled) {
        mEnableHeaderTranslationContent = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        mEnableLoadMoreWhenContentNotFull = enabled;
        return this;
    }

    public SmartRefreshLayout setDisableContentWhenRefresh(boolean disable) {
        mDisableContentWhenRefresh = disable;
        return this;
    }

    public SmartRefreshLayout setDisableContentWhenLoading(boolean disable) {
        mDisableContentWhenLoading = disable;
        return this;
    }

    /** Height in dp. */
    public SmartRefreshLayout setHeaderHeight(float heightDp) {
        mHeaderHeight = dp(heightDp);
        requestLayout();
        return this;
    }

    /** Part of the header height past which a release refreshes. */
    public SmartRefreshLayout setHeaderTriggerRate(float rate) {
        mHeaderTriggerRate = rate;
        return this;
    }

    /** How far the header can be pulled, in header heights. */
    public SmartRefreshLayout setHeaderMaxDragRate(float rate) {
        mHeaderMaxDragRate = rate;
        return this;
    }

    @Override
    public SmartRefreshLayout setPrimaryColorsId(int... primaryColorId) {
        int[] colors = new int[primaryColorId.length];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = ContextCompat.getColor(getContext(), primaryColorId[i]);
        }
        mPrimaryColors = colors;
        if (mRefreshHeader != null) {
            mRefreshHeader.setPrimaryColors(colors);
        }
        if (mRefreshFooter != null) {
            mRefreshFooter.setPrimaryColors(colors);
        }
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        mMultiPurposeListener = listener;
        return this;
    }

    public boolean isRefreshing() {
        return mState == STATE_REFRESHING;
    }

    /** True unless a load-more is in progress. */
    public boolean isLoadmoreFinished() {
        // In the library this returns a no-more-data flag set through setLoadmoreFinished; this
        // stub keeps no such flag, so it returns true whenever the layout is idle.
        return mState != STATE_LOADING;
    }

    public boolean autoRefresh() {
        return autoRefresh(0);
    }

    public boolean autoRefresh(int delayed) {
        return auto(true, delayed);
    }

    public boolean autoLoadMore(int delayed) {
        return auto(false, delayed);
    }

    private boolean auto(final boolean refresh, int delayed) {
        if (mState != STATE_NONE || !(refresh ? mEnableRefresh : mEnableLoadMore)) {
            return false;
        }
        postDelayed(() -> {
            if (mState == STATE_NONE && (refresh ? mEnableRefresh : mEnableLoadMore)) {
                start(refresh);
            }
        }, delayed);
        return true;
    }

    public SmartRefreshLayout finishRefresh() {
        return finish(0, STATE_REFRESHING, true);
    }

    public SmartRefreshLayout finishRefresh(int delayed) {
        return finish(delayed, STATE_REFRESHING, true);
    }

    public SmartRefreshLayout finishLoadMore() {
        return finish(0, STATE_LOADING, true);
    }

    public SmartRefreshLayout finishLoadmore() {
        return finish(0, STATE_LOADING, true);
    }

    public SmartRefreshLayout finishLoadmore(int delayed) {
        return finish(delayed, STATE_LOADING, true);
    }

    public SmartRefreshLayout finishLoadmore(boolean success) {
        return finish(0, STATE_LOADING, success);
    }

    private SmartRefreshLayout finish(int delayed, final int state, final boolean success) {
        postDelayed(() -> {
            if (mState == state) {
                RefreshInternal part = state == STATE_REFRESHING ? mRefreshHeader : mRefreshFooter;
                mState = STATE_NONE;
                postDelayed(this::settle, part != null ? part.onFinish(success) : 0);
            }
        }, delayed);
        return this;
    }

    /** Moves the header or footer back; items that a load added below take the footer's place. */
    private void settle() {
        if (mState != STATE_NONE) {
            return;
        }
        View view = scrollableView();
        if (mSpinner < 0 && view != null && view.canScrollVertically(1)) {
            int by = -mSpinner;
            moveSpinner(0, false);
            if (view instanceof AbsListView) {
                ((AbsListView) view).scrollListBy(by);
            } else {
                view.scrollBy(0, by);
            }
        } else {
            animateSpinner(0);
        }
    }

    private void start(boolean refresh) {
        mState = refresh ? STATE_REFRESHING : STATE_LOADING;
        animateSpinner(refresh ? mHeaderHeight : -mFooterHeight);
        RefreshInternal part = refresh ? mRefreshHeader : mRefreshFooter;
        if (part != null) {
            part.onStartAnimator();
        }
        if (refresh && mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        } else if (!refresh && mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findContent();
    }

    private void findContent() {
        if (mRefreshContent != null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (!isHeaderOrFooter(child)) {
                mRefreshContent = () -> child;
                return;
            }
        }
    }

    private boolean isHeaderOrFooter(View child) {
        return (mRefreshHeader != null && child == mRefreshHeader.getView())
                || (mRefreshFooter != null && child == mRefreshFooter.getView());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        findContent();
        // Without a creator this stub adds no header and the same holds for the footer below,
        // unlike the library, which falls back to its own default header and footer views.
        if (mRefreshHeader == null && sHeaderCreater != null) {
            mRefreshHeader = sHeaderCreater.createRefreshHeader(getContext(), this);
            addView(mRefreshHeader.getView(), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        if (mRefreshFooter == null && sFooterCreater != null) {
            mRefreshFooter = sFooterCreater.createRefreshFooter(getContext(), this);
            addView(mRefreshFooter.getView(), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        if (mPrimaryColors != null) {
            if (mRefreshHeader != null) {
                mRefreshHeader.setPrimaryColors(mPrimaryColors);
            }
            if (mRefreshFooter != null) {
                mRefreshFooter.setPrimaryColors(mPrimaryColors);
            }
        }
        getViewTreeObserver().addOnScrollChangedListener(mScrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    /** The content itself, or the first list, scroll view or web view inside it. */
    private View scrollableView() {
        return mRefreshContent == null ? null : findScrollable(mRefreshContent.getView());
    }

    private static View findScrollable(View view) {
        if (view instanceof AbsListView || view instanceof ScrollView || view instanceof ScrollingView
                || view instanceof WebView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isHeaderOrFooter(child)) {
                int h = mRefreshHeader != null && child == mRefreshHeader.getView() ? mHeaderHeight : mFooterHeight;
                child.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            } else {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                width = Math.max(width, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
                height = Math.max(height, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (mRefreshHeader != null && child == mRefreshHeader.getView()) {
                child.layout(0, -mHeaderHeight, width, 0);
            } else if (mRefreshFooter != null && child == mRefreshFooter.getView()) {
                child.layout(0, height, width, height + mFooterHeight);
            } else {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int left = getPaddingLeft() + lp.leftMargin;
                int top = getPaddingTop() + lp.topMargin;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }
    }

    private void moveSpinner(int spinner, boolean dragging) {
        mSpinner = spinner;
        View content = mRefreshContent != null ? mRefreshContent.getView() : null;
        if (spinner >= 0) {
            if (mRefreshHeader != null) {
                mRefreshHeader.getView().setTranslationY(spinner);
                mRefreshHeader.onMoving(spinner / (float) mHeaderHeight);
            }
            if (content != null) {
                content.setTranslationY(mEnableHeaderTranslationContent ? spinner : 0);
            }
            if (mRefreshFooter != null) {
                mRefreshFooter.getView().setTranslationY(0);
            }
            if (mMultiPurposeListener != null) {
                float percent = spinner / (float) mHeaderHeight;
                int extend = (int) (mHeaderHeight * (mHeaderMaxDragRate - 1));
                if (dragging) {
                    mMultiPurposeListener.onHeaderPulling(mRefreshHeader, percent, spinner, mHeaderHeight, extend);
                } else {
                    mMultiPurposeListener.onHeaderReleasing(mRefreshHeader, percent, spinner, mHeaderHeight, extend);
                }
            }
        } else {
            if (mRefreshFooter != null) {
                mRefreshFooter.getView().setTranslationY(spinner);
                mRefreshFooter.onMoving(-spinner / (float) mFooterHeight);
            }
            if (mRefreshHeader != null) {
                mRefreshHeader.getView().setTranslationY(0);
            }
            if (content != null) {
                content.setTranslationY(spinner);
            }
        }
    }

    private void animateSpinner(int target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (mSpinner == target) {
            moveSpinner(target, false);
            return;
        }
        mAnimator = ValueAnimator.ofInt(mSpinner, target);
        mAnimator.setDuration(300);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(animation -> moveSpinner((Integer) animation.getAnimatedValue(), false));
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimator = null;
            }
        });
        mAnimator.start();
    }

    private boolean canPullDown() {
        View view = scrollableView();
        return mEnableRefresh && mState == STATE_NONE && (view == null || !view.canScrollVertically(-1));
    }

    private boolean canPullUp() {
        View view = scrollableView();
        return mEnableLoadMore && mState == STATE_NONE && (view == null || !view.canScrollVertically(1))
                && (mEnableLoadMoreWhenContentNotFull || (view != null && view.canScrollVertically(-1)));
    }

    /** Starts a pull when the finger has moved past the slop in a direction that can be pulled. */
    private boolean startPull(float y) {
        float dy = y - mTouchY;
        if (dy > mTouchSlop && canPullDown()) {
            mState = STATE_PULL_DOWN;
        } else if (dy < -mTouchSlop && canPullUp()) {
            mState = STATE_PULL_UP;
        } else {
            return false;
        }
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mTouchY = y - mSpinner * 2;
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if ((mState == STATE_REFRESHING && mDisableContentWhenRefresh)
                || (mState == STATE_LOADING && mDisableContentWhenLoading)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                return mState == STATE_PULL_DOWN || mState == STATE_PULL_UP || startPull(ev.getY());
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = ev.getY();
                return mEnableRefresh || mEnableLoadMore;
            case MotionEvent.ACTION_MOVE:
                if (mState != STATE_PULL_DOWN && mState != STATE_PULL_UP && !startPull(ev.getY())) {
                    return true;
                }
                // The header follows the finger at half its speed.
                int spinner = (int) ((ev.getY() - mTouchY) / 2);
                if (mState == STATE_PULL_DOWN) {
                    moveSpinner(Math.max(0, Math.min(spinner, (int) (mHeaderHeight * mHeaderMaxDragRate))), true);
                } else {
                    moveSpinner(Math.min(0, Math.max(spinner, -mFooterHeight * 2)), true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mState == STATE_PULL_DOWN) {
                    mState = STATE_NONE;
                    if (mSpinner >= mHeaderHeight * mHeaderTriggerRate) {
                        start(true);
                    } else {
                        animateSpinner(0);
                    }
                } else if (mState == STATE_PULL_UP) {
                    mState = STATE_NONE;
                    if (-mSpinner >= mFooterHeight) {
                        start(false);
                    } else {
                        animateSpinner(0);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
