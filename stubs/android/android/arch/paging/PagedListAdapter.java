// Stand-in for android.arch.paging.PagedListAdapter (Paging 1.0.x, not served by Maven Central):
// a RecyclerView adapter over the submitted PagedList that diffs a new list against the shown
// one, and asks the list to load more as its items are bound.
package android.arch.paging;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;

import java.util.List;

public abstract class PagedListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final DiffUtil.ItemCallback<T> mDiffCallback;
    private PagedList<T> mList;

    private final PagedList.Listener mListener = new PagedList.Listener() {
        @Override
        public void onChanged(int position, int count) {
            notifyItemRangeChanged(position, count);
        }

        @Override
        public void onInserted(int position, int count) {
            notifyItemRangeInserted(position, count);
        }
    };

    protected PagedListAdapter(DiffUtil.ItemCallback<T> diffCallback) {
        mDiffCallback = diffCallback;
    }

    /** Shows pagedList, telling the RecyclerView what changed from the list shown before. */
    public void submitList(PagedList<T> pagedList) {
        PagedList<T> oldList = mList;
        if (pagedList == oldList) {
            return;
        }
        if (oldList == null || pagedList == null) {
            // A first list or a null list triggers notifyDataSetChanged here; the library reports
            // an inserted or removed range instead.
            setList(pagedList);
            notifyDataSetChanged();
            return;
        }
        // The snapshots and the diff are computed at once on the calling thread; the library
        // computes the diff on a background executor and applies it later.
        final List<T> oldItems = oldList.snapshot();
        final List<T> newItems = pagedList.snapshot();
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldItems.size();
            }

            @Override
            public int getNewListSize() {
                return newItems.size();
            }

            @Override
            public boolean areItemsTheSame(int oldPosition, int newPosition) {
                T oldItem = oldItems.get(oldPosition);
                T newItem = newItems.get(newPosition);
                return oldItem == null || newItem == null
                        ? oldItem == newItem : mDiffCallback.areItemsTheSame(oldItem, newItem);
            }

            @Override
            public boolean areContentsTheSame(int oldPosition, int newPosition) {
                T oldItem = oldItems.get(oldPosition);
                T newItem = newItems.get(newPosition);
                return oldItem == null || newItem == null
                        ? oldItem == newItem : mDiffCallback.areContentsTheSame(oldItem, newItem);
            }
        });
        setList(pagedList);
        result.dispatchUpdatesTo(this);
    }

    private void setList(PagedList<T> list) {
        if (mList != null) {
            mList.removeListener(mListener);
        }
        mList = list;
        if (list != null) {
            list.addListener(mListener);
        }
    }

    public PagedList<T> getCurrentList() {
        return mList;
    }

    protected T getItem(int position) {
        mList.loadAround(position);
        return mList.get(position);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }
}
