/*
 * Keeps a flat adapter list split into three consecutive segments: headers first, then items, then
 * footers. Each segment's size has its own counter, and the counters decide where new rows go and
 * which position ranges get reported. Add methods choose the insertion index from the counters and
 * then raise the matching counter. Remove methods drop rows through the base adapter and then
 * lower or zero that counter. The notify methods turn the current counters into RecyclerView
 * change ranges, so they must run while the counters still describe the rows being reported.
 * Subclasses supply the item holder and may supply header and footer holders.
 */
package com.renrilin.friend.common.widget.holder;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.renrilin.widget.RecyclerIdAdapter;

import java.util.List;

/**
 * Position layout example: with 2 headers, 5 items and 1 footer, the headers sit at 0-1, the items
 * at 2-6 and the footer at 7.
 */
public abstract class ListRecyclerViewAdapter extends RecyclerIdAdapter {

    /**
     * Segment sizes. Every insert index and notify range is derived from these, so they must match
     * the rows the base list actually holds.
     */
    private int mHeaderCount = 0;
    private int mItemCount = 0;
    private int mFooterCount = 0;
    /**
     * The view-type ids also serve as segment tags passed to the base adapter and returned by
     * getViewTypes.
     */
    private static final int HEAD_TYPE = 0;
    private static final int ITEM_TYPE = 1;
    private static final int FOOTER_TYPE = 2;

    public ListRecyclerViewAdapter() {
        super();
    }

    /**
     * Headers are added first because the item insert index, mHeaderCount + mItemCount, depends on
     * the header count already being set; null or empty arguments are skipped.
     */
    public ListRecyclerViewAdapter(Object headObject, List itemDataList, Object footerObject) {
        addHeaderData(headObject);
        addItemDataList(itemDataList);
        addFooterData(footerObject);
    }

    public ListRecyclerViewAdapter(List itemDataList) {
        addItemDataList(itemDataList);
    }

    public ListRecyclerViewAdapter(List headViews, List itemDataList, List footerViews) {
        addHeaderDataList(headViews);
        addItemDataList(itemDataList);
        addFooterDataList(footerViews);
    }

    public void addHeaderData(Object headObject) {
        if (headObject == null) return;
        // Appends after the existing headers. For example, with 2 headers the new one lands at
        // position 2 and pushes the items down.
        addData(mHeaderCount, headObject, HEAD_TYPE);
        updateHeaderIndex(1);
    }

    public int findItemPosition(long itemId) {
        return findPosition(ITEM_TYPE, itemId);
    }

    public int findHeadPosition(long headId) {
        return findPosition(HEAD_TYPE, headId);
    }

    public int findFooterPosition(long footId) {
        return findPosition(FOOTER_TYPE, footId);
    }

    public boolean isExistHeader() {
        return isExistType(HEAD_TYPE);
    }

    public boolean isExistFooter() {
        return isExistType(FOOTER_TYPE);
    }

    public boolean isExistItem() {
        return isExistType(ITEM_TYPE);
    }

    public int getFirstItemPositionByType() {
        return getFirstPositionByType(ITEM_TYPE);
    }

    public int getFirstFooterPositionByType() {
        return getFirstPositionByType(FOOTER_TYPE);
    }

    public int getFirstHeadPositionByType() {
        return getFirstPositionByType(HEAD_TYPE);
    }


    public void addHeaderDataList(List headList) {
        if (headList != null && headList.size() > 0) {
            addDataList(mHeaderCount, headList, HEAD_TYPE);
            updateHeaderIndex(headList.size());
        }
    }

    public void updateHeaderDataList(List headList) {
        if (headList != null && headList.size() > 0) {
            // Replacement only, never growth: passing more entries than there are headers throws,
            // and entry i overwrites position i.
            if (headList.size() > mHeaderCount) {
                throw new IndexOutOfBoundsException();
            }
            for (int i = 0; i < headList.size(); i++) {
                updateData(i, headList.get(i));
            }
        }
    }

    public void updateFooterData(Object footer) {
        // Writes into the final position of the whole list.
        updateData(getItemCount() - 1, footer);
    }

    public void addItemDataList(List itemDataList) {
        if (itemDataList != null && itemDataList.size() > 0) {
            // With 2 headers and 5 items, the new rows start at 7, just before any footers.
            addDataList(mHeaderCount + mItemCount, itemDataList, ITEM_TYPE);
            updateItemIndex(itemDataList.size());
        }
    }

    public void addFirstItemDataList(List itemDataList) {
        if (itemDataList != null && itemDataList.size() > 0) {
            // Inserts at mHeaderCount so the new rows come before the existing items.
            addDataList(mHeaderCount, itemDataList, ITEM_TYPE);
            updateItemIndex(itemDataList.size());
        }
    }


    public List getItemDataList() {
        return getItemListByType(ITEM_TYPE);
    }

    public List getHeaderDataList() {
        return getItemListByType(HEAD_TYPE);
    }

    public void addItemData(Object itemData) {
        if (itemData == null) return;
        addData(mHeaderCount + mItemCount, itemData, ITEM_TYPE);
        updateItemIndex(1);
    }

    public void addFooterData(Object footData) {
        if (footData == null) return;
        // The sum of all three counts is the end of the list, so footers are appended last.
        addData(mHeaderCount + mItemCount + mFooterCount, footData, FOOTER_TYPE);
        updateFooterIndex(1);
    }

    public void clear() {
        super.clear();
        // The counters return to zero so later inserts start from position 0.
        mHeaderCount = mFooterCount = mItemCount = 0;
    }


    private void addFooterDataList(List footerList) {
        if (footerList != null && footerList.size() > 0) {
            // Uses the overload of addDataList that takes no index.
            addDataList(footerList, FOOTER_TYPE);
            updateFooterIndex(footerList.size());
        }
    }

    private void updateHeaderIndex(int add) {
        // Amounts of zero or less are ignored, so these helpers only ever grow a counter.
        if (add > 0) {
            mHeaderCount = mHeaderCount + add;
        }
    }

    private void updateItemIndex(int add) {
        if (add > 0) {
            mItemCount = mItemCount + add;
        }
    }

    private void updateFooterIndex(int add) {
        if (add > 0) {
            mFooterCount = mFooterCount + add;
        }
    }

    public void notifyHeaderRangeInserted() {
        // Reports the whole header segment; for example, 3 headers gives the range (0, 3).
        notifyItemRangeInserted(0, mHeaderCount);
    }

    public void notifyHeaderChanged() {
        notifyItemRangeChanged(0);
    }

    public void notifyItemRangeInserted() {
        notifyItemRangeInserted(mHeaderCount, mItemCount);
    }

    public void notifyItemChanged() {
        notifyItemRangeChanged(mHeaderCount, mItemCount);
    }

    public void notifyItemViewChanged(int position) {
        // position is relative to the item segment: with 2 headers, item 3 is adapter position 5.
        notifyItemRangeChanged(mHeaderCount + position, 1);
    }

    public void notifyFooterRangeInserted() {
        notifyItemRangeInserted(mHeaderCount + mItemCount, mFooterCount);
    }

    public void notifyFooterChanged() {
        notifyItemRangeChanged(mHeaderCount + mItemCount, mFooterCount);
    }

    public void notifyFooterRemoved() {
        notifyItemRangeRemoved(mHeaderCount + mItemCount, mFooterCount);
    }

    public void removeHeaderView() {
        // removeByType resets the count, so keep it for the notification
        int headerCount = mHeaderCount;
        removeByType(HEAD_TYPE);
        notifyItemRangeRemoved(0, headerCount);
        mHeaderCount = 0;
    }

    public void removeHeaderView(int position) {
        // remove() already updates the header count
        remove(position);
        notifyItemRemoved(position);
    }

    public void removeItemViews() {
        // Saved before removeByType zeroes the counter, so the removal range still covers the old
        // items starting at mHeaderCount.
        int itemCount = mItemCount;
        removeByType(ITEM_TYPE);
        notifyItemRangeRemoved(mHeaderCount, itemCount);
        mItemCount = 0;
    }

    public void removeItemView(int position) {
        // Notifies only when the position had one of the three known types.
        if (remove(position)) {
            notifyItemRemoved(position);
        }
    }

    public boolean remove(int position) {
        // The counter of the row's segment drops by one alongside the base removal. A type outside
        // the three leaves the list and the counters unchanged and returns false.
        if (getItemViewType(position) == HEAD_TYPE) {
            mHeaderCount = mHeaderCount - 1;
            super.remove(position);
            return true;
        } else if (getItemViewType(position) == FOOTER_TYPE) {
            mFooterCount = mFooterCount - 1;
            super.remove(position);
            return true;
        } else if (getItemViewType(position) == ITEM_TYPE) {
            mItemCount = mItemCount - 1;
            super.remove(position);
            return true;
        }
        return false;
    }

    public void removeByType(int type) {
        // After the base removal only that type's counter is zeroed and the others stay. For
        // example, once headers are removed, counter-based positions place the items from 0.
        super.removeByType(type);
        if (type == HEAD_TYPE) {
            mHeaderCount = 0;
        } else if (type == FOOTER_TYPE) {
            mFooterCount = 0;
        } else if (type == ITEM_TYPE) {
            mItemCount = 0;
        }
    }

    /**
     * These list variants make no notify call of their own, unlike the remove*View methods.
     */
    public void removeHeaderList() {
        removeByType(HEAD_TYPE);
    }

    public void removeFooterList() {
        removeByType(FOOTER_TYPE);
    }

    public void removeItemList() {
        removeByType(ITEM_TYPE);
    }

    public void removeFooterView() {
        // Saved because removeByType zeroes mFooterCount; the removal range starts right after the
        // headers and items.
        int footerCount = mFooterCount;
        removeByType(FOOTER_TYPE);
        notifyItemRangeRemoved(mHeaderCount + mItemCount, footerCount);
        mFooterCount = 0;
    }

    public int getHeaderCount() {
        return mHeaderCount;
    }

    public int getItemViewCount() {
        return mItemCount;
    }

    public int getFooterCount() {
        return mFooterCount;
    }

    @Nullable
    @Override
    public RecyclerView.ViewHolder onCreateViewTypeHolder(ViewGroup parent, int viewType) {
        // Dispatches by segment type. The header and footer hooks return null unless overridden,
        // and an unknown type also yields null.
        if (viewType == HEAD_TYPE) {
            return onCreateHeaderViewHolder(parent);
        } else if (ITEM_TYPE == viewType) {
            return onCreateItemViewHolder(parent);
        } else if (FOOTER_TYPE == viewType) {
            return onCreateFooterViewHolder(parent);
        }
        return null;
    }

    @Override
    public int[] getViewTypes() {
        // Lists every type this adapter can produce, in the order head, item, footer.
        return new int[]{HEAD_TYPE, ITEM_TYPE, FOOTER_TYPE};
    }

    public int getItemType() {
        return ITEM_TYPE;
    }

    @Override
    public long getViewId(Object object) {
        // Every object reports id 0 here.
        return 0;
    }

    /**
     * The only hook a subclass must implement; every item row uses the holder it returns.
     */
    protected abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent);

    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent) {
        return null;
    }

    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }
}
