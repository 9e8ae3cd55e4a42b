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
    private Key mInitialLoadKey;
    private PagedList.BoundaryCallback<Value> mBoundaryCallback;
    private Executor mFetchExecutor = ArchTaskExecutor.getIOThreadExecutor();

    public LivePagedListBuilder(DataSource.Factory<Key, Value> dataSourceFactory, PagedList.Config config) {
        mDataSourceFactory = dataSourceFactory;
        mConfig = config;
    }

    public LivePagedListBuilder<Key, Value> setInitialLoadKey(Key key) {
        mInitialLoadKey = key;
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
        final Object initialKey = mInitialLoadKey;
        final PagedList.BoundaryCallback<Value> boundaryCallback = mBoundaryCallback;
        final Executor fetchExecutor = mFetchExecutor;
        final Executor mainExecutor = ArchTaskExecutor.getMainThreadExecutor();
        return new ComputableLiveData<PagedList<Value>>(fetchExecutor) {
            private PagedList<Value> mList;
            private DataSource<Key, Value> mDataSource;
            private final DataSource.InvalidatedCallback mCallback = new DataSource.InvalidatedCallback() {
                @Override
                public void onInvalidated() {
                    invalidate();
                }
            };

            @Override
            protected PagedList<Value> compute() {
                Object key = mList == null ? initialKey : mList.getLastKey();
                do {
                    if (mDataSource != null) {
                        mDataSource.removeInvalidatedCallback(mCallback);
                    }
                    mDataSource = factory.create();
                    mDataSource.addInvalidatedCallback(mCallback);
                    mList = new PagedList<>(mDataSource, config, key, boundaryCallback, mainExecutor, fetchExecutor);
                } while (mList.isDetached());
                return mList;
            }
        }.getLiveData();
    }
}
