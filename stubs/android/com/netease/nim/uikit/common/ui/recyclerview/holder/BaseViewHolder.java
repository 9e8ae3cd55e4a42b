// Stands in for the IM UI kit (com.netease.nim.uikit), which is not served: the row holder of its lists.
package com.netease.nim.uikit.common.ui.recyclerview.holder;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    /** the kit's typed holder (RecyclerViewHolder) that binds this row, set by the multi-item adapter */
    private Object typedHolder;

    public BaseViewHolder(View view) {
        super(view);
    }

    public View getConvertView() {
        return itemView;
    }

    /** The child with this id, looked up once per row. */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public Object getTypedHolder() {
        return typedHolder;
    }

    public void setTypedHolder(Object typedHolder) {
        this.typedHolder = typedHolder;
    }
}
