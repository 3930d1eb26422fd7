package com.renvenix.facecon_cn.view.custom;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * BaseAdapter whose subclasses give the row count through getRowCount and build rows through
 * getRowView. Item ids are the positions.
 */
public abstract class ListAdapter extends BaseAdapter {

	public abstract View getRowView(int position, View convertView, ViewGroup parent);

	public abstract int getRowCount();

	@Override
	public int getCount() {
		return getRowCount();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getRowView(position, convertView, parent);
	}
}
