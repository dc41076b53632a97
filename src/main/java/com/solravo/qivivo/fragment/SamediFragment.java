/*
 * Shows one day's programme items in a list. The work is done by a ProgItemArrayAdapter built with
 * the fixed key "5" and the row layout raw_qivivo_prog.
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

public class SamediFragment extends Fragment{
	private ProgItemArrayAdapter progItemArrayAdapter;
	ListView laProg = null;
    @Override
    public  View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    	View viewtoInflate = inflater.inflate(R.layout.list_prog, container, false);

		laProg = (ListView) viewtoInflate.findViewById(R.id.list_vu_mes_prog_lisy_to_suck);
		
		// Uses the application context, not the activity. The string "5" selects which programme
		// day the adapter shows.
		progItemArrayAdapter = new ProgItemArrayAdapter(QivivoApplication.getAppContext(), R.layout.raw_qivivo_prog, "5");
		
		laProg.setAdapter(progItemArrayAdapter);
		
		laProg.invalidate();
		
        return viewtoInflate;
    }
    /**
     * Creates the fragment and stores the given text in its arguments under "msg", so it survives
     * the fragment being re-created.
     */
    public static SamediFragment newInstance(String text) {

    	SamediFragment f = new SamediFragment();
        Bundle b = new Bundle();
        b.putString("msg", text);

        f.setArguments(b);

        return f;
    }
}
