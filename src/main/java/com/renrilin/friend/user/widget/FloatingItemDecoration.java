/*
 * RecyclerView decoration for a grouped vertical list. Items whose adapter position is a key in
 * keys get a coloured title band above them, and every other item gets a divider. getItemOffsets
 * reserves that space, and onDraw paints the dividers and in-list titles into it. onDrawOver
 * paints a sticky title for the first visible item's group, pushed upward as the next group's
 * title arrives. Callers supply keys and a title height through setKeys and setmTitleHeight, and
 * the layout manager must be a LinearLayoutManager.
 */
package com.renrilin.friend.user.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.Dimension;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class FloatingItemDecoration extends RecyclerView.ItemDecoration {
    private static final String TAG = "FloatingItemDecoration";

    /**
     * Shared by in-list and floating titles, and white at 16sp by default.
     */
    private Paint mTextPaint;
    //分组头部背景色画笔
    private Paint mBackgroundPaint;
    //标题高度
    private int mTitleHeight;

    //分组标题
    private Map<Integer, String> keys = new HashMap<>();

    //画笔所占高度
    private float mTextHeight;
    //文字的baseline距离绘制区域底部的距离
    private float mTextBaselineOffset;
    private Context mContext;

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private Drawable mDivider;

    private int dividerHeight;
    private int dividerWidth;
    /**
     * -1 means no custom inset, and only positive values replace the parent's left padding.
     */
    private int dividerLineLeft = -1;

    private boolean showFloatingHeaderOnScrolling = true;

    /**
     * Default divider will be used
     */
    public FloatingItemDecoration(Context context) {
        // Reads the theme's list divider drawable, whose intrinsic height sets the gap between
        // items.
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        mDivider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();

        dividerHeight = mDivider.getIntrinsicHeight();
        dividerWidth = mDivider.getIntrinsicWidth();

        init(context);
    }

    /**
     * Custom divider will be used
     */
    public FloatingItemDecoration(Context context, @DrawableRes int resId) {
        mDivider = ContextCompat.getDrawable(context, resId);

        dividerHeight = mDivider.getIntrinsicHeight();
        dividerWidth = mDivider.getIntrinsicWidth();

        init(context);
    }

    /**
     * Color divider, width and height given in dp
     */
    public FloatingItemDecoration(Context context, @ColorInt int color,
                                  @Dimension float width, @Dimension float height) {
        mDivider = new ColorDrawable(color);
        // Converts dp to pixels and truncates to int. For example, 0.5dp at density 3 gives 1.5,
        // stored as 1px.
        dividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, context.getResources().getDisplayMetrics());
        dividerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, context.getResources().getDisplayMetrics());

        init(context);
    }

    private void init(Context context) {
        this.mContext = context;

        //title paint
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics()));
        mTextPaint.setColor(Color.WHITE);
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        // Full glyph box height. Together with bottom as the baseline offset, it lets the title be
        // centred vertically in the band.
        mTextHeight = fontMetrics.bottom - fontMetrics.top;
        mTextBaselineOffset = fontMetrics.bottom;

        // title background color
        mBackgroundPaint = new Paint();
        mBackgroundPaint.setAntiAlias(true);
        mBackgroundPaint.setColor(Color.MAGENTA);
    }

    public void setTextColor(@ColorInt int color) {
        if (mTextPaint != null) {
            mTextPaint.setColor(color);
        }
    }

    public void setTextSize(int textSize) {
        if (mTextPaint != null) {
            mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, mContext.getResources().getDisplayMetrics()));
        }
    }

    /**
     * 设置分割线的左边距离分组的间距
     */
    public void setDividerLinePadLeft(int left) {
        // Pixel x where divider lines start, applied only when it is greater than 0.
        this.dividerLineLeft = left;
    }

    public void setDividerBackgroundColor(@ColorInt int color) {
        if (mBackgroundPaint != null) {
            mBackgroundPaint.setColor(color);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        this.drawVertical(c, parent);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);

        if (!showFloatingHeaderOnScrolling)
            return;

        // The cast requires a LinearLayoutManager, and any other manager throws
        // ClassCastException.
        LinearLayoutManager layoutManager = ((LinearLayoutManager) parent.getLayoutManager());
        final int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        if (firstVisibleItemPosition == RecyclerView.NO_POSITION)
            return;

        // Title of the group that contains the first visible item, found by walking back to the
        // nearest key.
        String title = getTitle(firstVisibleItemPosition);
        if (TextUtils.isEmpty(title))
            return;

        boolean flag = false;
        // When the next item starts a different group and the first visible item's bottom is above
        // the title height, the band shifts up by that gap so the incoming header pushes it out.
        // For example, a title height of 40 and a child bottom of 25 translate by -15.
        if ((getTitle(firstVisibleItemPosition + 1)) != null && !title.equals(getTitle(firstVisibleItemPosition + 1))) {
            //取下当前第一个可见的Item
            View child = parent.findViewHolderForAdapterPosition(firstVisibleItemPosition).itemView;
            if (child.getTop() + child.getMeasuredHeight() < mTitleHeight) {
                // Saved only on this path, which is why restore below is guarded by flag.
                canvas.save();
                flag = true;
                canvas.translate(0, child.getTop() + child.getMeasuredHeight() - mTitleHeight);
            }
        }

        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        //背景
        final float top = parent.getPaddingTop();
        final float bottom = top + mTitleHeight;

        canvas.drawRect(left, top, right, bottom, mBackgroundPaint);/* our solution is draw the header every time we draw the first data item
                                                                                                                * of current category, but with different y of start position, this determined by the
                                                                                                                * comparison between first visible top and header real height.
                                                                                                                * */
        float mDecorWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics());
        // Baseline that centres the text in the band. With a band from 0 to 40, a text height of
        // 20 and an offset of 5, startY = 40 - 10 - 5 = 25.
        float startY = bottom - (mTitleHeight - mTextHeight) / 2 - mTextBaselineOffset;

        canvas.drawText(title, mDecorWidth, startY, mTextPaint);/*this is our key solution for drawing fixed header in the canvas after drawing the first visible item*/

        if (flag) {
            canvas.restore();
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // Group-starting positions get mTitleHeight of top space and all others get dividerHeight.
        // Nothing is added on the other three sides.
        int position = parent.getChildViewHolder(view).getAdapterPosition();

        if (keys.containsKey(position)) {
            outRect.set(0, mTitleHeight, 0, 0);
        } else {
            outRect.set(0, dividerHeight, 0, 0);
        }
    }

    /**
     * 通过当前Item 的position 从下往上依次寻找带有标题头的Item（只要返回了position就可以获取到标题头）
     */
    private String getTitle(int position) {
        // Walks back from position to the nearest key. For example, with keys {0:"A", 5:"B"},
        // position 3 gives "A". It returns null when no key exists at or before position.
        for (int i = position; i >= 0; i--) {
            if (keys.containsKey(i)) {
                return keys.get(i);
            }
        }
        return null;
    }

    private void drawVertical(Canvas canvas, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int position = params.getViewLayoutPosition();

            if (!keys.containsKey(position)) {
                // The divider fills the offset gap just above the child, outside its top margin.
                final int top = (child.getTop() - params.topMargin) - dividerHeight;
                final int bottom = top + dividerHeight;
                int realLeft = dividerLineLeft > 0 ? dividerLineLeft : left;
                mDivider.setBounds(realLeft, top, right, bottom);
                mDivider.draw(canvas);
            } else {
                //背景
                final float bgTop = (child.getTop() - params.topMargin) - mTitleHeight;
                left = parent.getPaddingLeft();
                right = parent.getWidth() - parent.getPaddingRight();
                final float bottom = bgTop + mTitleHeight;

                canvas.drawRect(left, bgTop, right, bottom, mBackgroundPaint);

                float mDecorWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics());
                final float startY = bottom - (mTitleHeight - mTextHeight) / 2 - mTextBaselineOffset;
                canvas.drawText(keys.get(position), mDecorWidth, startY, mTextPaint);
            }
        }
    }

    public void setShowFloatingHeaderOnScrolling(boolean flag) {
        this.showFloatingHeaderOnScrolling = flag;
    }

    /**
     * Copies the entries, so later changes to the caller's map do not affect drawing. An empty map
     * gives every item a divider and no titles.
     */
    public void setKeys(Map<Integer, String> keys) {
        this.keys.clear();
        this.keys.putAll(keys);
    }

    /**
     * Band height in pixels. It starts at 0, which reserves no title space until set.
     */
    public void setmTitleHeight(int height) {
        this.mTitleHeight = height;
    }
}
