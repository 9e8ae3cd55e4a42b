/*
 * Binds an EmptyViewData into the empty-page layout. onBind chooses between the icon font glyph
 * and the image, then passes the title, the detail and the button to bindText. bindText hides a
 * text view whose string resource is zero and otherwise applies only the colour, size and top
 * margin that are non-zero. Since a zero setting leaves the view as it is, such a setting keeps
 * whatever the view already shows.
 */
package com.renrilin.friend.common.widget.holder;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrilin.friend.common.R;
import com.renrilin.friend.common.widget.model.EmptyStyleConfig;
import com.renrilin.friend.common.widget.model.EmptyViewData;
import com.renrilin.widget.IconFontTextView;
import com.renrilin.widget.RecyclerViewHolder;

/**
 * The empty page of PageRefreshLayout: an image or icon, a title, an optional detail line and an
 * optional button, styled by the data's EmptyStyleConfig. A zero value in the config keeps the
 * layout's own style.
 */
public class EmptyPageHolder extends RecyclerViewHolder<EmptyViewData> {

    public EmptyPageHolder(ViewGroup parent) {
        super(parent, R.layout.layout_empty_page);
    }

    @Override
    public void onBind(@Nullable EmptyViewData data) {
        // A null bind still shows the page, built from a default-constructed EmptyViewData.
        if (data == null) {
            data = new EmptyViewData();
        }
        EmptyStyleConfig config = data.getEmptyStyleConfig();
        ImageView imageView = findViewById(R.id.imageEmpty);
        IconFontTextView iconView = findViewById(R.id.iconEmpty);
        TextView titleView = findViewById(R.id.textEmptyTitle);
        TextView detailView = findViewById(R.id.textEmptyDetail);
        Button button = findViewById(R.id.buttonEmpty);

        if (data.getBackgroundColor() != 0) {
            itemView.setBackgroundColor(data.getBackgroundColor());
        }
        // Only the top padding is replaced, and with the data's marginTop. Unlike the config
        // values, it is written even when it is zero.
        itemView.setPadding(itemView.getPaddingLeft(), data.getMarginTop(), itemView.getPaddingRight(),
                itemView.getPaddingBottom());

        // An icon font glyph replaces the image when one is given.
        if (data.getIconStringRes() != 0) {
            imageView.setVisibility(View.GONE);
            iconView.setVisibility(View.VISIBLE);
            iconView.setText(data.getIconStringRes());
            if (config.getIconColorRes() != 0) {
                iconView.setTextColor(ContextCompat.getColor(itemView.getContext(), config.getIconColorRes()));
            }
            if (config.getIconSize() != 0) {
                iconView.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.getIconSize());
            }
        } else {
            iconView.setVisibility(View.GONE);
            // With neither a glyph nor a drawable the image is hidden, but the width and height
            // overrides below are still written to it.
            imageView.setVisibility(data.getDrawableRes() != 0 ? View.VISIBLE : View.GONE);
            if (data.getDrawableRes() != 0) {
                imageView.setImageResource(data.getDrawableRes());
            }
            // The sizes are changed on the existing layout params, which are then set again so the
            // image view lays out with them.
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            if (config.getIconWidth() != 0) {
                lp.width = config.getIconWidth();
            }
            if (config.getIconHeight() != 0) {
                lp.height = config.getIconHeight();
            }
            imageView.setLayoutParams(lp);
        }

        bindText(titleView, data.getEmptyTitleStringRes(), config.getTitleColorRes(), config.getTitleSize(),
                config.getTitleMarginTop());
        bindText(detailView, data.getEmptyDetailStringRes(), config.getDetailColorRes(),
                config.getDetailTextSize(), config.getDetailMarginTop());
        bindText(button, data.getButtonStringRes(), config.getButtonTextColorRes(), config.getButtonTextSize(),
                config.getButtonMarginTop());
        // The button background follows the same rule as the other settings: zero keeps the
        // layout's background.
        if (config.getButtonBackgroundRes() != 0) {
            button.setBackgroundResource(config.getButtonBackgroundRes());
        }
        // The listener is set even when the button is hidden, and a null listener replaces any
        // earlier one.
        button.setOnClickListener(data.getButtonClickListener());
    }

    /**
     * Serves the title, the detail and the button alike, since a Button is a TextView. The text
     * size is in sp and the top margin in pixels. The margin cast needs the parent to give the
     * view MarginLayoutParams.
     */
    private void bindText(TextView textView, int stringRes, int colorRes, int textSize, int marginTop) {
        if (stringRes == 0) {
            textView.setVisibility(View.GONE);
            return;
        }
        textView.setVisibility(View.VISIBLE);
        textView.setText(stringRes);
        if (colorRes != 0) {
            textView.setTextColor(ContextCompat.getColor(textView.getContext(), colorRes));
        }
        if (textSize != 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        if (marginTop != 0) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
            lp.topMargin = marginTop;
            textView.setLayoutParams(lp);
        }
    }
}
