/*
 * Base list adapter that holds the items, the inflater and the context shared by the app's
 * adapters. Each mutator changes the list and then calls notifyDataSetChanged so attached views
 * redraw. A null list counts as empty and is created on the first add. Subclasses override getView
 * to inflate and bind rows.
 */
package com.valbevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class IBaseAdapter<T> extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflater;

    /**
     * May stay null until setData or add is called. setData stores the caller's list itself rather
     * than a copy, so changes made elsewhere show up after the next refresh.
     */
    protected List<T> data;
    protected IAdapterItemClickCallback itemClickCallback;

    public IBaseAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public IBaseAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Creates the ArrayList on first use, so an adapter built without a list can still take items.
     */
    public void add(T item) {
        if (data == null) {
            data = new ArrayList<>();
        }
        data.add(item);
        notifyDataSetChanged();
    }

    public void add(int pos, T item) {
        if (data == null) {
            data = new ArrayList<>();
        }
        data.add(pos, item);
        notifyDataSetChanged();
    }

    /**
     * A position at or past the end is ignored, and no refresh happens.
     */
    public void remove(int position) {
        if (data != null && data.size() > position) {
            data.remove(position);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        if (data != null) {
            data.clear();
            notifyDataSetChanged();
        }
    }

    public void setItemClickCallback(IAdapterItemClickCallback callback) {
        this.itemClickCallback = callback;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Returns null instead of throwing when the position is outside the list or there is no list.
     */
    @Override
    public T getItem(int position) {
        if (data != null && position >= 0 && data.size() > position) {
            return data.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * By default the recycled view is returned as it is; subclasses build their rows by overriding
     * this.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }

}
