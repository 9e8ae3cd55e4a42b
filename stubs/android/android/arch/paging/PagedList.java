// Stand-in for android.arch.paging.PagedList (Paging 1.0.x, not served by Maven Central): a list
// filled page by page from its DataSource as it is read near its end, with Config and
// BoundaryCallback as the app uses them.
package android.arch.paging;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

public class PagedList<T> extends AbstractList<T> {

    public static class Config {
        final int pageSize;
        final int prefetchDistance;
        final boolean enablePlaceholders;
        final int initialLoadSizeHint;

        Config(int pageSize, int prefetchDistance, boolean enablePlaceholders, int initialLoadSizeHint) {
            this.pageSize = pageSize;
            this.prefetchDistance = prefetchDistance;
            this.enablePlaceholders = enablePlaceholders;
            this.initialLoadSizeHint = initialLoadSizeHint;
        }

        public static final class Builder {
            private int mPageSize = -1;
            private int mPrefetchDistance = -1;
            private int mInitialLoadSizeHint = -1;
            private boolean mEnablePlaceholders = true;

            public Builder setPageSize(int pageSize) {
                if (pageSize < 1) {
                    throw new IllegalArgumentException("Page size must be a positive number");
                }
                mPageSize = pageSize;
                return this;
            }

            public Builder setPrefetchDistance(int prefetchDistance) {
                mPrefetchDistance = prefetchDistance;
                return this;
            }

            public Builder setEnablePlaceholders(boolean enablePlaceholders) {
                mEnablePlaceholders = enablePlaceholders;
                return this;
            }

            public Builder setInitialLoadSizeHint(int initialLoadSizeHint) {
                mInitialLoadSizeHint = initialLoadSizeHint;
                return this;
            }

            public Config build() {
                if (mPageSize < 0) {
                    throw new IllegalArgumentException("Page size must be set");
                }
                // Unlike the library's builder, this build does not reject a config that has
                // placeholders disabled and a prefetch distance of 0.
                int prefetch = mPrefetchDistance < 0 ? mPageSize : mPrefetchDistance;
                int initial = mInitialLoadSizeHint < 0 ? mPageSize * 3 : mInitialLoadSizeHint;
                return new Config(mPageSize, prefetch, mEnablePlaceholders, initial);
            }
        }
    }

    public abstract static class BoundaryCallback<T> {
        public void onZeroItemsLoaded() {
        }

        public void onItemAtFrontLoaded(T itemAtFront) {
        }

        public void onItemAtEndLoaded(T itemAtEnd) {
        }
    }

    /** Told of the positions that loads fill; the adapter listens here. */
    interface Listener {
        void onChanged(int position, int count);

        void onInserted(int position, int count);
    }

    private final DataSource<?, T> mDataSource;
    private final Config mConfig;
    private final BoundaryCallback<T> mBoundaryCallback;
    private final Executor mMainExecutor;
    private final Executor mFetchExecutor;
    /**
     * Listeners are held by strong reference here, while the library's PagedList holds its
     * callbacks by weak reference; PagedListAdapter.setList removes its own listener when the list
     * is replaced.
     */
    private final CopyOnWriteArrayList<Listener> mListeners = new CopyOnWriteArrayList<>();

    private final ArrayList<T> mItems = new ArrayList<>();
    // Unloaded positions after the loaded items, when the source told its count.
    private int mTrailing;
    private Object mNextKey;
    private boolean mInitialDone;
    private boolean mLoadingAfter;
    private boolean mFrontReported;
    private boolean mEndReported;
    private int mLastAccess;
    private volatile Thread mInitThread;

    PagedList(DataSource<?, T> dataSource, Config config, BoundaryCallback<T> boundaryCallback,
              Executor mainExecutor, Executor fetchExecutor) {
        mDataSource = dataSource;
        mConfig = config;
        mBoundaryCallback = boundaryCallback;
        mMainExecutor = mainExecutor;
        mFetchExecutor = fetchExecutor;
        mInitThread = Thread.currentThread();
        try {
            dataSource.dispatchLoadInitial(config.initialLoadSizeHint, this);
        } finally {
            mInitThread = null;
        }
    }

    public DataSource<?, T> getDataSource() {
        return mDataSource;
    }

    boolean isDetached() {
        return mDataSource.isInvalid();
    }

    Config getConfig() {
        return mConfig;
    }

    @Override
    public int size() {
        return mConfig.enablePlaceholders ? mItems.size() + mTrailing : mItems.size();
    }

    /** Null for a position that is not loaded yet. */
    @Override
    public T get(int index) {
        if (index < 0 || index >= size()) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size());
        }
        return index < mItems.size() ? mItems.get(index) : null;
    }

    void addListener(Listener listener) {
        mListeners.add(listener);
    }

    void removeListener(Listener listener) {
        mListeners.remove(listener);
    }

    /** Called as position index is read: loads the next page when it is near the loaded end. */
    void loadAround(int index) {
        // Only the page after the loaded end is ever requested; the library's contiguous lists can
        // also load before the front.
        mLastAccess = index;
        if (!mInitialDone || isDetached()) {
            return;
        }
        final int prefetch = mConfig.prefetchDistance;
        boolean nearEnd = index >= mItems.size() - prefetch;
        if (mNextKey != null && !mLoadingAfter && nearEnd) {
            mLoadingAfter = true;
            final Object key = mNextKey;
            mFetchExecutor.execute(() -> {
                if (!isDetached()) {
                    mDataSource.dispatchLoadAfter(key, mConfig.pageSize, this);
                }
            });
        }
        if (mBoundaryCallback != null && !mItems.isEmpty()) {
            if (mNextKey == null && !mEndReported && nearEnd) {
                mEndReported = true;
                final T last = mItems.get(mItems.size() - 1);
                mMainExecutor.execute(() -> mBoundaryCallback.onItemAtEndLoaded(last));
            }
            if (!mFrontReported && index < prefetch) {
                mFrontReported = true;
                final T first = mItems.get(0);
                mMainExecutor.execute(() -> mBoundaryCallback.onItemAtFrontLoaded(first));
            }
        }
    }

    /** trailing: how many more the source holds, when it told its count. */
    void postInitial(final List<T> data, final int trailing, final Object nextKey) {
        Runnable apply = () -> {
            if (mInitialDone) {
                return;
            }
            mInitialDone = true;
            if (data != null) {
                mItems.addAll(data);
            }
            mTrailing = Math.max(0, trailing);
            mNextKey = nextKey;
            if (size() > 0) {
                for (Listener listener : mListeners) {
                    listener.onInserted(0, size());
                }
            }
            if (mItems.isEmpty() && mBoundaryCallback != null) {
                mMainExecutor.execute(() -> mBoundaryCallback.onZeroItemsLoaded());
            }
        };
        // An answer given inside the constructor is applied at once, a later one on the main thread.
        if (Thread.currentThread() == mInitThread) {
            apply.run();
        } else {
            mMainExecutor.execute(apply);
        }
    }

    void postAfter(final List<T> data, final Object nextKey) {
        mMainExecutor.execute(() -> {
            mLoadingAfter = false;
            if (isDetached()) {
                return;
            }
            int count = data == null ? 0 : data.size();
            int oldSize = size();
            int position = mItems.size();
            if (count > 0) {
                mItems.addAll(data);
            }
            mTrailing = Math.max(0, mTrailing - count);
            mNextKey = nextKey;
            // Placeholders that got their items change; items past the old size are inserted.
            int changed = Math.min(count, oldSize - position);
            int inserted = size() - oldSize;
            for (Listener listener : mListeners) {
                if (changed > 0) {
                    listener.onChanged(position, changed);
                }
                if (inserted > 0) {
                    listener.onInserted(position + changed, inserted);
                }
            }
            loadAround(mLastAccess);
        });
    }

    /** A copy of the present contents, for diffing. */
    List<T> snapshot() {
        ArrayList<T> copy = new ArrayList<>(size());
        for (int i = 0; i < size(); i++) {
            copy.add(get(i));
        }
        return copy;
    }
}
