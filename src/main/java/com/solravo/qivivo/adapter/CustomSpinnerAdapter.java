/*
 * An ArrayAdapter of strings that is built on the application context, so any caller can create
 * one without passing a Context of its own.
 */
package com.solravo.qivivo.adapter;

import android.widget.ArrayAdapter;

import com.solravo.qivivo.QivivoApplication;

import java.util.List;

/**
 * Rows of the programme spinner, one text row for each programme name.
 */
public class CustomSpinnerAdapter extends ArrayAdapter<String> {

	public CustomSpinnerAdapter(int resource, List<String> objects) {
		super(QivivoApplication.getAppContext(), resource, objects);
	}
}
