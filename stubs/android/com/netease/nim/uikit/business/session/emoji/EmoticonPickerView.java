// Stands in for the IM UI kit (com.netease.nim.uikit), which is not served: the emoji picker of the chat
// input (a grid of the emoji of MoonUtil and a delete key). The kit's sticker sets can't be had, so it offers
// no stickers.
package com.netease.nim.uikit.business.session.emoji;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Shows every MoonUtil tag, plus a "/DEL" key last, as a seven-column grid of emoji text cells; a
 * tap hands the cell's key to the listener of the latest show call.
 */
public class EmoticonPickerView extends RecyclerView {
    private static final int COLUMNS = 7;
    private static final String DELETE = "/DEL";

    private IEmoticonSelectedListener listener;

    public EmoticonPickerView(Context context) {
        super(context);
    }

    public EmoticonPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show(IEmoticonSelectedListener listener) {
        this.listener = listener;
        final List<String> keys = MoonUtil.getEmojiTags();
        keys.add(DELETE);
        setLayoutManager(new GridLayoutManager(getContext(), COLUMNS));
        setAdapter(new Adapter<ViewHolder>() {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView textView = new TextView(parent.getContext());
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
                textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                return new ViewHolder(textView) {
                };
            }

            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                final String key = keys.get(position);
                ((TextView) holder.itemView).setText(DELETE.equals(key) ? "\u232B" : MoonUtil.getEmoji(key));
                holder.itemView.setContentDescription(key);
                holder.itemView.setOnClickListener(v -> {
                    if (EmoticonPickerView.this.listener != null) {
                        EmoticonPickerView.this.listener.onEmojiSelected(key);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return keys.size();
            }
        });
    }
}
