package com.renvenix.facecon_cn.view.custom;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * BaseAdapter whose subclasses give the row count through setCount and build rows through
 * setListGetView. Item ids are the positions.
 */
public abstract class ListAdapter extends BaseAdapter {

	public abstract View setListGetView(int position, View convertView, ViewGroup parent);

	public abstract int setCount();

	@Override
	public int getCount() {
		return setCount();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return setListGetView(position, convertView, parent);
	}
}
