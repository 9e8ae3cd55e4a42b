// Stand-in for android.arch.paging.PositionalDataSource (Paging 1.0.x, not served by Maven
// Central): items loaded by position out of a counted whole. Room 1.1.1's LimitOffsetDataSource,
// compiled against the real class, extends it, so the nested types, their fields and the static
// helpers keep the shapes it calls.
package android.arch.paging;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class PositionalDataSource<T> extends DataSource<Integer, T> {

    public static class LoadInitialParams {
        public final int requestedStartPosition;
        public final int requestedLoadSize;
        public final int pageSize;
        public final boolean placeholdersEnabled;

        public LoadInitialParams(int requestedStartPosition, int requestedLoadSize, int pageSize,
                                 boolean placeholdersEnabled) {
            this.requestedStartPosition = requestedStartPosition;
            this.requestedLoadSize = requestedLoadSize;
            this.pageSize = pageSize;
            this.placeholdersEnabled = placeholdersEnabled;
        }
    }

    public static class LoadRangeParams {
        public final int startPosition;
        public final int loadSize;

        public LoadRangeParams(int startPosition, int loadSize) {
            this.startPosition = startPosition;
            this.loadSize = loadSize;
        }
    }

    public abstract static class LoadInitialCallback<T> {
        /** data starts at position; totalCount is the size of the whole set. */
        public abstract void onResult(List<T> data, int position, int totalCount);
    }

    public abstract static class LoadRangeCallback<T> {
        public abstract void onResult(List<T> data);
    }

    // The size of the whole set, as the initial load told it.
    private volatile int mTotalCount;

    public PositionalDataSource() {
    }

    public abstract void loadInitial(LoadInitialParams params, LoadInitialCallback<T> callback);

    public abstract void loadRange(LoadRangeParams params, LoadRangeCallback<T> callback);

    /**
     * Where the first load starts: about half a load before the requested position, on a page
     * boundary, and no later than a full load before the end.
     */
    public static int computeInitialLoadPosition(LoadInitialParams params, int totalCount) {
        int pageSize = Math.max(1, params.pageSize);
        int position = params.requestedStartPosition - params.requestedLoadSize / 2;
        position = Math.min(position, totalCount - params.requestedLoadSize);
        position = Math.max(0, position);
        return position / pageSize * pageSize;
    }

    public static int computeInitialLoadSize(LoadInitialParams params, int initialLoadPosition, int totalCount) {
        return Math.max(0, Math.min(totalCount - initialLoadPosition, params.requestedLoadSize));
    }

    @Override
    final void dispatchLoadInitial(int loadSize, final PagedList<T> list) {
        final AtomicBoolean done = new AtomicBoolean();
        PagedList.Config config = list.getConfig();
        // Lists start at the first position here.
        loadInitial(new LoadInitialParams(0, loadSize, config.pageSize, config.enablePlaceholders),
                new LoadInitialCallback<T>() {
                    @Override
                    public void onResult(List<T> data, int position, int totalCount) {
                        if (done.compareAndSet(false, true)) {
                            mTotalCount = totalCount;
                            int end = position + data.size();
                            list.postInitial(data, totalCount - end, end < totalCount ? end : null);
                        }
                    }
                });
    }

    @Override
    final void dispatchLoadAfter(Object key, int loadSize, final PagedList<T> list) {
        final int start = (Integer) key;
        final AtomicBoolean done = new AtomicBoolean();
        loadRange(new LoadRangeParams(start, Math.min(loadSize, mTotalCount - start)), new LoadRangeCallback<T>() {
            @Override
            public void onResult(List<T> data) {
                if (done.compareAndSet(false, true)) {
                    int end = start + data.size();
                    list.postAfter(data, end < mTotalCount && !data.isEmpty() ? end : null);
                }
            }
        });
    }
}
