package com.js.family.platform.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Collections;
import java.util.List;

/**
 * List适配器抽象类
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    /** 适配器的上下文. */
    public Context context;
    /** 适配器的数据类集合. */
    public List<T> items;

    /**
     * 构造函数
     * @param context 上下文
     * @param items 列表集合数据
     */
    public BaseListAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * 获得Item的视图
     * @param position 位置
     * @param convertView 视图
     * @param parent 父组件
     * @return 视图
     */
    public abstract View getItemView(int position, View convertView, ViewGroup parent);

    /**
     * 交换两个位置的数据，并重新显示列表
     * @param fromPosition 起始位置
     * @param toPosition 目标位置
     */
    public void swapItems(int fromPosition, int toPosition) {
        // A swap whose target is position 0 is ignored, so an item is never moved into the first
        // slot.
        if (toPosition != 0) {
            Collections.swap(items, fromPosition, toPosition);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem would still throw for any position.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every row is built by the subclass through getItemView.
        return getItemView(position, convertView, parent);
    }
}
