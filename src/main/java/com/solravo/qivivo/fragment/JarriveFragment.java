/*
 * Inflates the view_jarrive layout and returns it as is; it binds no views and reads no
 * application state.
 */
package com.solravo.qivivo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solravo.qivivo.R;

public class JarriveFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.view_jarrive, container, false);
	}


}
