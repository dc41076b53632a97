/*
 * Shows one day's program as a list, like the other day fragments but with the key "0".
 * onCreateView inflates list_prog and attaches the adapter to its ListView. The two newInstance
 * overloads both put a text under "msg" in the arguments.
 */
package com.solravo.qivivo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solravo.qivivo.QivivoApplication;
import com.solravo.qivivo.R;

public class LundiFragment extends Fragment {
	/**
	 * Because this field is static, all LundiFragment instances share one adapter reference, and
	 * each onCreateView replaces it with a new adapter.
	 */
	private static ProgItemArrayAdapter progItemArrayAdapter = null;
	private ListView laProg = null;

	public LundiFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View viewtoInflate = inflater.inflate(R.layout.list_prog, container, false);

		laProg = (ListView) viewtoInflate.findViewById(R.id.list_vu_mes_prog_lisy_to_suck);

		progItemArrayAdapter = new ProgItemArrayAdapter(QivivoApplication.getAppContext(),
				R.layout.raw_qivivo_prog, "0");
		laProg.setAdapter(progItemArrayAdapter);

		return viewtoInflate;

	}

	public static LundiFragment newInstance(String text) {

		LundiFragment f = new LundiFragment();
		Bundle b = new Bundle();
		b.putString("msg", text);

		f.setArguments(b);

		return f;
	}

	/**
	 * Unlike the String overload, this stores the fixed text "mm" under "msg", whatever bundle is
	 * passed in.
	 */
	public static LundiFragment newInstance(Bundle args) {
		LundiFragment f = new LundiFragment();
		Bundle b = new Bundle();
		b.putString("msg", "mm");

		f.setArguments(b);

		return f;
	}

}
