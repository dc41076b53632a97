/*
 * Inflates the view_load layout, keeps a reference to it in a field and returns it; it binds no
 * views and reads no application state.
 */
package com.solravo.qivivo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solravo.qivivo.R;

public class LoadFragment extends Fragment {

	private View viewtoInflate = null;

	public LoadFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		viewtoInflate = inflater.inflate(R.layout.view_load, container, false);

		return this.viewtoInflate;
	}

}
