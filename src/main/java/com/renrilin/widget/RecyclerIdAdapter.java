/*
 * Keeps a list of string keys, one per adapter item, next to the data held by RecyclerAdapter, so
 * an item can be found by its view type and the id returned by getViewId. The add, swap, update
 * and remove overrides call the superclass first and change the key list only when that call
 * returns true, while clear and removeByType always follow their superclass calls. A key is the
 * view type and id joined by an underscore, so type 3 with id 42 becomes "3_42". The notify
 * methods turn a provider's id and types into positions through these keys, then change the data
 * and signal RecyclerView.
 */
package com.renrilin.widget;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class RecyclerIdAdapter extends RecyclerAdapter {

    /**
     * The key at index i describes the item at adapter position i, which is what lets indexOf
     * serve as a position lookup.
     */
    private List<String> mIdList = new ArrayList<>();

    /**
     * 添加数据到尾部
     *
     * @param bean     ItemBean
     * @param viewType 可以复用的viewType
     * @return 添加成功返回true
     */
    @Override
    public boolean addData(Object bean, int viewType) {
        boolean ret = super.addData(bean, viewType);
        if (ret) {
            addIdKey(bean, viewType);
        }
        return ret;
    }

    /**
     * 直接添加一批数据到尾部
     *
     * @param inputDataList 添加的数据列表
     * @param viewType      可以复用的viewType
     */
    @Override
    public boolean addDataList(List inputDataList, int viewType) {
        boolean ret = super.addDataList(inputDataList, viewType);
        if (ret) {
            for (int i = 0; i < inputDataList.size(); i++) {
                addIdKey(inputDataList.get(i), viewType);
            }
        }
        return ret;
    }

    /**
     * 添加数据到指定位置(采用默认的ViewType)
     *
     * @param index 目标位置
     * @param bean  ItemBean
     */
    @Override
    public boolean addData(int index, Object bean) {
        boolean ret = super.addData(index, bean);
        if (ret) {
            addIdKey(bean, 0);
        }
        return ret;
    }

    /**
     * 添加数据到指定位置
     *
     * @param index    目标位置
     * @param bean     ItemBean
     * @param viewType 可以复用的viewType
     */
    @Override
    public boolean addData(int index, Object bean, int viewType) {
        boolean ret = super.addData(index, bean, viewType);
        if (ret) {
            // Inserted at the same index as the item, so later keys shift along with their items.
            mIdList.add(index, getIdKey(viewType, getViewId(bean)));
        }
        return ret;
    }

    /**
     * 直接添加一批数据到指定位置
     *
     * @param index         目标位置
     * @param inputDataList 添加的数据列表
     * @param viewType      可以复用的viewType
     */
    @Override
    public boolean addDataList(int index, List inputDataList, int viewType) {
        boolean ret = super.addDataList(index, inputDataList, viewType);
        if (ret) {
            for (int i = 0; i < inputDataList.size(); i++) {
                // Offsetting by i keeps the batch in its input order starting at index.
                mIdList.add(index + i, getIdKey(viewType, getViewId(inputDataList.get(i))));
            }
        }
        return ret;
    }

    /**
     * 直接添加一批数据到指定位置(采用默认的ViewType)
     *
     * @param index         目标位置
     * @param inputDataList 添加的数据列表
     */
    @Override
    public boolean addDataList(int index, List inputDataList) {
        boolean ret = super.addDataList(index, inputDataList);
        if (ret) {
            for (int i = 0; i < inputDataList.size(); i++) {
                addIdKey(inputDataList.get(i), 0);
            }
        }
        return ret;
    }

    /**
     * 交换指定位置的数据
     *
     * @param position1 位置1
     * @param position2 位置2
     */
    @Override
    public boolean swapDataItem(int position1, int position2) {
        boolean ret = super.swapDataItem(position1, position2);
        if (ret) {
            // Swapping the keys too keeps lookups pointing at the moved items.
            Collections.swap(mIdList, position1, position2);
        }
        return ret;
    }

    /**
     * 更新指定位置的数据
     *
     * @param index         指定数据的位置
     * @param newDataObject 新的数据
     */
    @Override
    public boolean updateData(int index, Object newDataObject) {
        boolean ret = super.updateData(index, newDataObject);
        if (ret) {
            // The view type is read back from the adapter because this method receives none, and
            // the key is rebuilt because the new object may carry a different id.
            int viewType = getItemViewType(index);
            mIdList.set(index, getIdKey(viewType, getViewId(newDataObject)));
        }
        return ret;
    }

    /**
     * 删除一个元素
     *
     * @param index 位置
     */
    @Override
    public boolean remove(int index) {
        boolean ret = super.remove(index);
        if (ret) {
            mIdList.remove(index);
        }
        return ret;
    }

    /**
     * 删除指定ViewType的所有数据
     *
     * @param viewType
     */
    @Override
    public void removeByType(int viewType) {
        super.removeByType(viewType);
        Iterator<String> it = mIdList.iterator();
        while (it.hasNext()) {
            String data = it.next();
            // The underscore in the prefix stops type 1 from matching keys of type 12, such as
            // "12_7".
            if (data.startsWith(viewType + "_")) {
                it.remove();
            }
        }
    }

    /**
     * 清空所有元素
     */
    @Override
    public void clear() {
        super.clear();
        mIdList.clear();
    }

    private void addIdKey(Object o, int type) {
        mIdList.add(getIdKey(type, getViewId(o)));
    }

    /**
     * Storing and searching both build keys here, so any change to the format applies to both at
     * once.
     */
    private String getIdKey(int type, long viewId) {
        return type + "_" + viewId;
    }

    /**
     * Returns the first item with exactly this type and id, or -1 when none has them.
     */
    public int findPosition(int type, long viewId) {
        return mIdList.indexOf(getIdKey(type, viewId));
    }

    /**
     * Searches from the end, for when several items share a type and id.
     */
    public int findLastPosition(int type, long viewId) {
        return mIdList.lastIndexOf(getIdKey(type, viewId));
    }

    /**
     * Types are tried in the order given and the first hit wins, even if a later type sits at a
     * smaller position: for types {1, 2} with matches at 5 and 0, the result is 5.
     */
    public int findPosition(int[] types, long viewId) {
        for (int type : types) {
            int pos = findPosition(type, viewId);
            if (pos >= 0) {
                return pos;
            }
        }
        return -1;
    }

    /**
     * Collects at most one position per type, the first match of each, in the order of the types.
     */
    public List<Integer> findPositions(int[] types, long viewId) {
        List<Integer> positions = new ArrayList<>();
        for (int type : types) {
            int pos = findPosition(type, viewId);
            if (pos >= 0) {
                positions.add(pos);
            }
        }
        return positions;
    }

    /**
     * Also rejects the -1 that the find methods return when nothing matches.
     */
    public boolean validatePosition(int position) {
        return position >= 0 && position < getItemCount();
    }

    /**
     * Uses the provider's types, or the adapter's own list when the provider gives null. At each
     * found position the current item's id is checked again and must be non-zero and equal to the
     * provider's id; convertNewData then builds the replacement, and a null result leaves the item
     * untouched. updateData brings the key list up to date before notifyItemChanged redraws the
     * row.
     */
    public void notifyItemDataChanged(ItemRefreshProvider provider) {
        int[] types = provider.getViewType();
        types = types != null ? types : getViewTypes();
        List<Integer> positions = findPositions(types, provider.getViewId());
        for (Integer position : positions) {
            if (validatePosition(position)) {
                Object oldData = getItem(position);
                long viewId = getViewId(getItem(position));
                if (viewId != 0 && viewId == provider.getViewId()) {
                    Object newData = provider.convertNewData(oldData);
                    if (newData != null) {
                        updateData(position, newData);
                        notifyItemChanged(position);
                    }
                }
            }
        }
    }

    /**
     * Removes only the first match found across the types, from the data through remove and from
     * the screen through notifyItemRemoved.
     */
    public void notifyItemDataDelete(ItemDataProvider provider) {
        int[] types = provider.getViewType();
        types = types != null ? types : getViewTypes();
        int position = findPosition(types, provider.getViewId());
        if (validatePosition(position)) {
            remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Says which item an outside caller means: an id plus optional view types, where null stands
     * for all types from getViewTypes.
     */
    public interface ItemDataProvider {
        long getViewId();

        @Nullable
        int[] getViewType();
    }

    /**
     * Adds a conversion step, and returning null from convertNewData skips the update.
     */
    public interface ItemRefreshProvider extends ItemDataProvider {
        @Nullable
        Object convertNewData(Object oldData);
    }

    /**
     * 获得数据对象ViewId 不能为 0
     *
     * @param o 数据对象
     * @return 任意数据
     */
    public abstract long getViewId(Object o);

    /**
     * Fallback list of types, used by the notify methods when a provider gives none.
     */
    @Nullable
    public abstract int[] getViewTypes();
}
