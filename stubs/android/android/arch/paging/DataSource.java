// Stand-in for android.arch.paging.DataSource (Paging 1.0.x, not served by Maven Central):
// the factory and invalidation members the app and Room's LimitOffsetDataSource call.
package android.arch.paging;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class DataSource<Key, Value> {

    public abstract static class Factory<Key, Value> {
        public abstract DataSource<Key, Value> create();
    }

    public interface InvalidatedCallback {
        void onInvalidated();
    }

    private final AtomicBoolean mInvalid = new AtomicBoolean(false);
    private final CopyOnWriteArrayList<InvalidatedCallback> mCallbacks = new CopyOnWriteArrayList<>();

    DataSource() {
    }

    public void addInvalidatedCallback(InvalidatedCallback onInvalidatedCallback) {
        mCallbacks.add(onInvalidatedCallback);
    }

    public void invalidate() {
        if (mInvalid.compareAndSet(false, true)) {
            for (InvalidatedCallback callback : mCallbacks) {
                callback.onInvalidated();
            }
        }
    }

    public boolean isInvalid() {
        return mInvalid.get();
    }

    /** Loads the first page into the list; runs on the fetch executor. */
    abstract void dispatchLoadInitial(int loadSize, PagedList<Value> list);

    /** Loads the page after the list's last item, with the key the list holds. */
    abstract void dispatchLoadAfter(Object key, int loadSize, PagedList<Value> list);
}
