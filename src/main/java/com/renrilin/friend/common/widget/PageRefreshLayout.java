/*
 * A pull-to-refresh layout that adds a full-size overlay container on top of its content and can
 * show a loading dialog on demand. The overlay swaps the content for a placeholder page such as an
 * empty view. Three flags tie these together. The caller's refresh setting is remembered so that
 * showLoading can turn pull refresh off and hideLoading can give it back. An empty page also
 * survives hideLoading until hideEmptyView clears it. The page methods use the overlay container,
 * which exists only after inflation or attachment.
 */
package com.renrilin.friend.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.renrilin.friend.common.R;
import com.renrilin.friend.common.widget.holder.EmptyPageHolder;
import com.renrilin.friend.common.widget.model.EmptyViewData;
import com.renrilin.widget.LoadingProgressDialog;
import com.renrilin.widget.RecyclerViewHolder;

public class PageRefreshLayout extends SmartRefreshLayout {
    private Context context;
    public FrameLayout mViewMaskContainer;

    private boolean mShowLoading = false;
    private boolean mShowEmpty = false;
    private boolean mLoadingEnableRefresh = true;

    public PageRefreshLayout(Context context) {
        super(context);
        initView(context, null);
    }

    public PageRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public PageRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PageRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        // With null attrs, as from the one-argument constructor, the default false is used.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PageRefreshLayout);
        mShowLoading = ta.getBoolean(R.styleable.PageRefreshLayout_showFirstLoading, false);
        ta.recycle();

        setEnableLoadMore(false);
        setEnableHeaderTranslationContent(false);//设置是否下拉Header的时候向下平移列表或者内容
        setEnableLoadMoreWhenContentNotFull(true);//设置在内容不满一页的时候，是否可以上拉加载更多
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after the inflated children, so it is the last child and is drawn over the
        // content. A layout made in code gets it when it is attached (onAttachedToWindow).
        mViewMaskContainer = new FrameLayout(getContext());
        addView(mViewMaskContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    }

    @Override
    protected void onAttachedToWindow() {
        // Made in code, no inflation finished: the mask container goes in now, after the content.
        if (mViewMaskContainer == null) onFinishInflate();
        super.onAttachedToWindow();
        // Runs on every attach, so a layout declared with showFirstLoading opens the dialog when
        // shown. Otherwise hideLoading clears any overlay page not marked as empty.
        if (mShowLoading) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The overlay container is measured with the layout's own specs, so with MATCH_PARENT it
        // takes the full layout size.
        measureChild(mViewMaskContainer, widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Placed after super.onLayout, at its margins from the top-left, so this placement is the
        // final one and covers the content area.
        LayoutParams lp = (LayoutParams) mViewMaskContainer.getLayoutParams();
        final int left = lp.leftMargin;
        final int top = lp.topMargin;
        final int right = left + mViewMaskContainer.getMeasuredWidth();
        final int bottom = top + mViewMaskContainer.getMeasuredHeight();
        mViewMaskContainer.layout(left, top, right, bottom);
    }

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        // The caller's choice is recorded so hideLoading can restore it after showLoading turns
        // refresh off. The loading methods call super directly so they leave this record
        // untouched.
        mLoadingEnableRefresh = enabled;
        return super.setEnableRefresh(enabled);
    }

    public void showLoading() {
        super.setEnableRefresh(false);
        mShowLoading = true;
        LoadingProgressDialog.show(context);
    }

    public void hideLoading() {
        super.setEnableRefresh(mLoadingEnableRefresh);
        mShowLoading = false;
        LoadingProgressDialog.dismissDialog();
        // An empty page shown while loading stays visible, and only hideEmptyView removes it.
        if (mShowEmpty) return;
        hidePageView();
    }

    public void showEmptyView(EmptyViewData emptyViewData) {
        // Shown at full size in the overlay rather than centered.
        showEmptyView(new EmptyPageHolder(mViewMaskContainer), emptyViewData, false);
    }

    public void showEmptyView(RecyclerViewHolder viewHolder, Object data, Boolean isCenter) {
        mShowEmpty = true;
        showPageView(viewHolder, data, isCenter);
    }

    public void hideEmptyView() {
        mShowEmpty = false;
        hidePageView();
    }

    /*隐藏mask view*/
    public void hidePageView() {
        setMainContentViewVisibility(true);
        setMaskViewVisibility(false);
        mViewMaskContainer.removeAllViews();
    }

    /*设置mainContentView显示还是隐藏*/
    public void setMainContentViewVisibility(boolean visibility) {
        if (mRefreshContent != null && mRefreshContent.getView() != null) {
            mRefreshContent.getView().setVisibility(visibility ? VISIBLE : GONE);
        }
    }

    /*设置maskView显示还是隐藏*/
    public void setMaskViewVisibility(boolean visibility) {
        // This is guarded on the content wrapper, so before the content exists the overlay keeps
        // its current visibility.
        if (mRefreshContent != null) {
            mViewMaskContainer.setVisibility(visibility ? VISIBLE : GONE);
        }
    }

    /**
     * 显示空白页
     */
    public void showPageView(RecyclerViewHolder viewHolder, Object viewData, Boolean isCenter) {
        // Only one page is shown at a time, so the previous one is removed first.
        mViewMaskContainer.removeAllViews();
        if (isCenter) {
            mViewMaskContainer.addView(viewHolder.itemView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // addView with sizes on a FrameLayout gives FrameLayout.LayoutParams, so the cast
            // holds, and CENTER places the wrap-height page in the middle.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) viewHolder.itemView.getLayoutParams();
            lp.gravity = Gravity.CENTER;
            viewHolder.itemView.setLayoutParams(lp);
        } else {
            mViewMaskContainer.addView(viewHolder.itemView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // The page is bound after it is attached. The overlay is then shown and the content set to
        // GONE.
        viewHolder.onBind(viewData);

        setMaskViewVisibility(true);
        setMainContentViewVisibility(false);
    }

}
