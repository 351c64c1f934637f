/*
 * Generic list adapter that keeps items in its own list, plus a flag string that subclasses read
 * in getView. The count, item and id all come from that list.
 */
package com.velrovik.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类，子类只需实现 getView
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {
    protected LayoutInflater inflater;
    protected List<T> itemList = new ArrayList<T>();
    protected String string;

    public BaseAdapter(Context context, String string) {
        this.inflater = LayoutInflater.from(context);
        this.string = string;
    }

    /**
     * Copies the given elements, so later changes to the caller's list do not show up here. A null
     * argument simply empties the list.
     */
    public void setItems(List<T> items) {
        itemList.clear();
        if (items != null) {
            itemList.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void addItems(List<T> items) {
        if (items != null) {
            itemList.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public T getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id changes when setItems or addItems shifts the
        // rows.
        return position;
    }
}
