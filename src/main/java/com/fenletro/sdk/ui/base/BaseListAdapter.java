/*
 * Serves count and items from a list held by reference, with the position as item id, and
 * delegates each row's view to getItemView.
 */
package com.fenletro.sdk.ui.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：子类只给出每一行的视图
 */
public abstract class BaseListAdapter extends BaseAdapter {
	private List<?> mData = new ArrayList<Object>();

	/**
	 * Keeps the caller's list itself, so later changes to it show after notifyDataSetChanged; data
	 * must not be null, because getCount calls size on it.
	 */
	public void setData(List<?> data) {
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemView(position, convertView, parent);
	}

	protected abstract View getItemView(int position, View convertView, ViewGroup parent);
}
