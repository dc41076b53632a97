/*
 * Shows one day's program as a list. onCreateView inflates list_prog, finds its ListView and
 * attaches a ProgItemArrayAdapter built with the key "3". newInstance creates the fragment and
 * stores the given text in its arguments under "msg".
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

public class JeudiFragment extends Fragment {

	ListView laProg = null;
	private ProgItemArrayAdapter progItemArrayAdapter = null;

	public JeudiFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View viewtoInflate = inflater.inflate(R.layout.list_prog, container,
				false);

		laProg = (ListView) viewtoInflate
				.findViewById(R.id.list_vu_mes_prog_lisy_to_suck);

		// The adapter is given the application context, not the activity. Compared with the other
		// day fragments, only the key passed as the third argument differs.
		progItemArrayAdapter = new ProgItemArrayAdapter(
				QivivoApplication.getAppContext(), R.layout.raw_qivivo_prog, "3");
		laProg.setAdapter(progItemArrayAdapter);
		laProg.invalidate();

		return viewtoInflate;
	}

	public static JeudiFragment newInstance(String text) {

		JeudiFragment f = new JeudiFragment();
		Bundle b = new Bundle();
		b.putString("msg", text);

		f.setArguments(b);

		return f;
	}

}
