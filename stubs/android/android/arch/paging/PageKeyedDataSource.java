// Stand-in for android.arch.paging.PageKeyedDataSource (Paging 1.0.x, not served by Maven
// Central): pages fetched by the keys each load hands back for the page before and after it.
package android.arch.paging;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A second onResult call on either callback is silently ignored here, whereas the Paging library
 * throws IllegalStateException when a load callback is called twice.
 */
public abstract class PageKeyedDataSource<Key, Value> extends DataSource<Key, Value> {

    public static class LoadInitialParams<Key> {
        public final int requestedLoadSize;
        public final boolean placeholdersEnabled;

        public LoadInitialParams(int requestedLoadSize, boolean placeholdersEnabled) {
            this.requestedLoadSize = requestedLoadSize;
            this.placeholdersEnabled = placeholdersEnabled;
        }
    }

    public static class LoadParams<Key> {
        public final Key key;
        public final int requestedLoadSize;

        public LoadParams(Key key, int requestedLoadSize) {
            this.key = key;
            this.requestedLoadSize = requestedLoadSize;
        }
    }

    public abstract static class LoadInitialCallback<Key, Value> {
        public abstract void onResult(List<Value> data, Key previousPageKey, Key nextPageKey);
    }

    public abstract static class LoadCallback<Key, Value> {
        public abstract void onResult(List<Value> data, Key adjacentPageKey);
    }

    public abstract void loadInitial(LoadInitialParams<Key> params, LoadInitialCallback<Key, Value> callback);

    public abstract void loadBefore(LoadParams<Key> params, LoadCallback<Key, Value> callback);

    public abstract void loadAfter(LoadParams<Key> params, LoadCallback<Key, Value> callback);

    @Override
    final void dispatchLoadInitial(int loadSize, final PagedList<Value> list) {
        final AtomicBoolean done = new AtomicBoolean();
        loadInitial(new LoadInitialParams<Key>(loadSize, list.getConfig().enablePlaceholders),
                new LoadInitialCallback<Key, Value>() {
                    @Override
                    public void onResult(List<Value> data, Key previousPageKey, Key nextPageKey) {
                        if (done.compareAndSet(false, true)) {
                            // previousPageKey is dropped and loadBefore is never called, so only
                            // pages after the first are fetched, unlike the library, which also
                            // loads earlier pages with that key.
                            list.postInitial(data, 0, nextPageKey);
                        }
                    }
                });
    }

    @SuppressWarnings("unchecked")
    @Override
    final void dispatchLoadAfter(Object key, int loadSize, final PagedList<Value> list) {
        final AtomicBoolean done = new AtomicBoolean();
        loadAfter(new LoadParams<>((Key) key, loadSize), new LoadCallback<Key, Value>() {
            @Override
            public void onResult(List<Value> data, Key adjacentPageKey) {
                if (done.compareAndSet(false, true)) {
                    list.postAfter(data, adjacentPageKey);
                }
            }
        });
    }
}
