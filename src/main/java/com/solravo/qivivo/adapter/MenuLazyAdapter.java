/*
 * Turns a list of MenuItem into drawer rows. getView builds or reuses a plain TextView for each
 * position and copies onto it the item's title, colour resources and gravity. It also sets the two
 * tags that click handlers can read back from the row. The adapter keeps the caller's list, so the
 * row count follows whatever that list holds when the ListView asks.
 */
package com.solravo.qivivo.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solravo.qivivo.R;

import java.util.List;

/**
 * Rows of the drawer menu: one for each MenuItem, with its title, colours and gravity. Each row
 * carries the item's IdAction as its tag and its title under R.id.id_message_alert.
 */
public class MenuLazyAdapter extends BaseAdapter {

	private final Activity activity;
	private final List<MenuItem> items;

	public MenuLazyAdapter(Activity activity, List<MenuItem> items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MenuItem item = items.get(position);
		// A recycled view is reused only when it is a TextView; any other convertView is dropped
		// and a new row is made.
		TextView row = (convertView instanceof TextView) ? (TextView) convertView : new TextView(activity);
		// 12 dp in pixels: at density 2.0 this gives 24 px on each side, and at 1.5 it gives 18;
		// the cast truncates any fraction.
		int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
		row.setPadding(padding, padding, padding, padding);
		row.setText(item.title);
		row.setTextColor(activity.getResources().getColor(item.color));
		row.setBackgroundColor(activity.getResources().getColor(item.colorBG));
		row.setGravity(item.gravity);
		// The plain tag and the tag keyed by R.id.id_message_alert are separate slots, so the
		// second call leaves IdAction in place.
		row.setTag(item.IdAction);
		row.setTag(R.id.id_message_alert, item.title);
		return row;
	}
}
