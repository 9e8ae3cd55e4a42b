/*
 * Base holder that ties an item view to one bound object of type R, passed to onBind, which
 * subclasses implement.
 */
package com.renrilin.widget;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class RecyclerViewHolder<R> extends RecyclerView.ViewHolder {

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public RecyclerViewHolder(ViewGroup parent, @LayoutRes int id) {
        // Passing false leaves the inflated view unattached, because RecyclerView attaches item
        // views itself, while parent still supplies the layout params.
        super(LayoutInflater.from(parent.getContext()).inflate(id, parent, false));
    }

    public RecyclerViewHolder(View itemView, View.OnClickListener listener) {
        super(itemView);
        if (listener != null) {
            itemView.setOnClickListener(listener);
        }
    }

    public abstract void onBind(@Nullable R bean);

    /**
     * The cast is unchecked, so a wrong T fails with ClassCastException at the caller.
     */
    public <T extends View> T findViewById(int id) {
        return (T) itemView.findViewById(id);
    }
}
