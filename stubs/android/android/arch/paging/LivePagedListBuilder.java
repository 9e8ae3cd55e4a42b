// Stand-in for android.arch.paging.LivePagedListBuilder (Paging 1.0.x, not served by Maven
// Central): LiveData of PagedLists that makes a new list from a new DataSource each time the
// present source is invalidated.
package android.arch.paging;

import android.arch.core.executor.ArchTaskExecutor;
import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;

import java.util.concurrent.Executor;

public final class LivePagedListBuilder<Key, Value> {
    private final DataSource.Factory<Key, Value> mDataSourceFactory;
    private final PagedList.Config mConfig;
    private PagedList.BoundaryCallback<Value> mBoundaryCallback;
    private Executor mFetchExecutor = ArchTaskExecutor.getIOThreadExecutor();

    public LivePagedListBuilder(DataSource.Factory<Key, Value> dataSourceFactory, PagedList.Config config) {
        mDataSourceFactory = dataSourceFactory;
        mConfig = config;
    }

    /** Lists start at the source's first page here, so no other key is used. */
    public LivePagedListBuilder<Key, Value> setInitialLoadKey(Key key) {
        return this;
    }

    public LivePagedListBuilder<Key, Value> setBoundaryCallback(PagedList.BoundaryCallback<Value> boundaryCallback) {
        mBoundaryCallback = boundaryCallback;
        return this;
    }

    public LivePagedListBuilder<Key, Value> setFetchExecutor(Executor fetchExecutor) {
        mFetchExecutor = fetchExecutor;
        return this;
    }

    public LiveData<PagedList<Value>> build() {
        final DataSource.Factory<Key, Value> factory = mDataSourceFactory;
        final PagedList.Config config = mConfig;
        final PagedList.BoundaryCallback<Value> boundaryCallback = mBoundaryCallback;
        final Executor fetchExecutor = mFetchExecutor;
        final Executor mainExecutor = ArchTaskExecutor.getMainThreadExecutor();
        return new ComputableLiveData<PagedList<Value>>(fetchExecutor) {
            private final DataSource.InvalidatedCallback mCallback = () -> invalidate();

            @Override
            protected PagedList<Value> compute() {
                PagedList<Value> list;
                do {
                    // A source calls back once, when it turns invalid, so it needs no removing.
                    DataSource<Key, Value> source = factory.create();
                    source.addInvalidatedCallback(mCallback);
                    list = new PagedList<>(source, config, boundaryCallback, mainExecutor, fetchExecutor);
                } while (list.isDetached());
                return list;
            }
        }.getLiveData();
    }
}
