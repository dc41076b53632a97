/*
 * Shows one day's program list. onCreateView inflates a list layout, finds its ListView and
 * attaches a ProgItemArrayAdapter built from the application context, a row layout and the key
 * "2". newInstance stores the given text under "msg" in the fragment arguments, which onCreateView
 * never reads.
 */
package com.solravo.qivivo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solravo.qivivo.QivivoApplication;
import com.solravo.qivivo.R;

/** 
* @ClassName:  MercrediFragment
* @Description:   gère un fragment pour le sous sous menu
*/
public class MercrediFragment extends Fragment {
	
	ListView laProg = null;  
	private ListAdapter progItemArrayAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		View viewtoInflate = inflater.inflate(R.layout.list_prog, container, false);
		
		laProg = (ListView) viewtoInflate.findViewById(R.id.list_vu_mes_prog_lisy_to_suck);
		
		// The key "2" is the only thing that sets this list apart from the Tuesday fragment, which
		// passes "1" to the same adapter.
		progItemArrayAdapter = new ProgItemArrayAdapter(
				QivivoApplication.getAppContext(),
				R.layout.raw_qivivo_prog, "2" ); 
		
		laProg.setAdapter(progItemArrayAdapter);
		laProg.invalidate();
		
		return viewtoInflate;
	}
	
	
	public static MercrediFragment newInstance(String text) {

		MercrediFragment f = new MercrediFragment();
		Bundle b = new Bundle();
		b.putString("msg", text);
		f.setArguments(b);

		return f;
	}
}
