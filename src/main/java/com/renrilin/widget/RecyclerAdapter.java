package com.renrilin.widget;

import android.support.annotation.Nullable;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the items of a list together with the view type of each. Holders are created by
 * onCreateViewTypeHolder and bound through RecyclerViewHolder.onBind with the item at their
 * position. The data operations only change the data; the caller notifies the view.
 */
public abstract class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Item i has view type mTypeList.get(i); both lists always have the same length.
     */
    private final List<Object> mDataList = new ArrayList<>();
    private final List<Integer> mTypeList = new ArrayList<>();

    /**
     * 添加数据到尾部
     *
     * @return 添加成功返回true
     */
    public boolean addData(Object bean, int viewType) {
        return addData(mDataList.size(), bean, viewType);
    }

    /**
     * 添加数据到指定位置(采用默认的ViewType 0)
     */
    public boolean addData(int index, Object bean) {
        return addData(index, bean, 0);
    }

    /**
     * 添加数据到指定位置; a null bean or an index outside 0..size is refused.
     */
    public boolean addData(int index, Object bean, int viewType) {
        if (bean == null || index < 0 || index > mDataList.size()) {
            return false;
        }
        mDataList.add(index, bean);
        mTypeList.add(index, viewType);
        return true;
    }

    public boolean addDataList(List inputDataList, int viewType) {
        return addDataList(mDataList.size(), inputDataList, viewType);
    }

    public boolean addDataList(int index, List inputDataList) {
        return addDataList(index, inputDataList, 0);
    }

    /**
     * 直接添加一批数据到指定位置; refused when the list is null or empty or the index is outside
     * 0..size.
     */
    public boolean addDataList(int index, List inputDataList, int viewType) {
        if (inputDataList == null || inputDataList.isEmpty() || index < 0 || index > mDataList.size()) {
            return false;
        }
        mDataList.addAll(index, inputDataList);
        mTypeList.addAll(index, Collections.nCopies(inputDataList.size(), viewType));
        return true;
    }

    /**
     * 交换指定位置的数据, view types included.
     */
    public boolean swapDataItem(int position1, int position2) {
        if (!isValidIndex(position1) || !isValidIndex(position2)) {
            return false;
        }
        Collections.swap(mDataList, position1, position2);
        Collections.swap(mTypeList, position1, position2);
        return true;
    }

    /**
     * 更新指定位置的数据; the view type stays.
     */
    public boolean updateData(int index, Object newDataObject) {
        if (newDataObject == null || !isValidIndex(index)) {
            return false;
        }
        mDataList.set(index, newDataObject);
        return true;
    }

    public boolean remove(int index) {
        if (!isValidIndex(index)) {
            return false;
        }
        mDataList.remove(index);
        mTypeList.remove(index);
        return true;
    }

    /**
     * 删除指定ViewType的所有数据
     */
    public void removeByType(int viewType) {
        for (int i = mTypeList.size() - 1; i >= 0; i--) {
            if (mTypeList.get(i) == viewType) {
                mDataList.remove(i);
                mTypeList.remove(i);
            }
        }
    }

    public void clear() {
        mDataList.clear();
        mTypeList.clear();
    }

    @Nullable
    public Object getItem(int position) {
        return isValidIndex(position) ? mDataList.get(position) : null;
    }

    /**
     * Subclasses that keep their own items (overriding getItem and getItemCount) get type 0.
     */
    @Override
    public int getItemViewType(int position) {
        return position >= 0 && position < mTypeList.size() ? mTypeList.get(position) : 0;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public boolean isExistType(int type) {
        return mTypeList.contains(type);
    }

    /**
     * Returns -1 when no item has the type.
     */
    public int getFirstPositionByType(int type) {
        return mTypeList.indexOf(type);
    }

    /**
     * The items of one type, in list order, in a new list.
     */
    public List getItemListByType(int type) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < mTypeList.size(); i++) {
            if (mTypeList.get(i) == type) {
                list.add(mDataList.get(i));
            }
        }
        return list;
    }

    /**
     * Notifies a change of every item from positionStart to the end.
     */
    public void notifyItemRangeChanged(int positionStart) {
        notifyItemRangeChanged(positionStart, getItemCount() - positionStart);
    }

    @Nullable
    public abstract RecyclerView.ViewHolder onCreateViewTypeHolder(ViewGroup parent, int viewType);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewTypeHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecyclerViewHolder) {
            ((RecyclerViewHolder) holder).onBind(getItem(position));
        }
    }

    private boolean isValidIndex(int index) {
        return index >= 0 && index < mDataList.size();
    }
}
