package com.solravo.qivivo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solravo.qivivo.QivivoApplication;
import com.solravo.qivivo.R;

/** 
* @ClassName: MardiFragment 
* @Description:   gère un fragment pour le sous sous menu "prog", MARDI
*/
public class MardiFragment extends Fragment {
	
	/**Liste des prog*/
	ListView laProg = null;
	
	/**Adapter pour la gestion de la liste prog*/
	private ProgItemArrayAdapter progItemArrayAdapter;
	 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		View viewtoInflate = inflater.inflate(R.layout.list_prog, container, false);
		
		
		laProg = (ListView) viewtoInflate.findViewById(R.id.list_vu_mes_prog_lisy_to_suck);
		
		// Uses the application context instead of the hosting activity. The "1" argument is the
		// only difference from MercrediFragment.
		progItemArrayAdapter	= new ProgItemArrayAdapter(
				QivivoApplication.getAppContext(),
				R.layout.raw_qivivo_prog, "1" );
		
		
		laProg.setAdapter(progItemArrayAdapter);
		laProg.invalidate();
		
		
		return viewtoInflate;
	}
	
	
	/**
	 * The text is stored under "msg" in the arguments, which are kept when the fragment is
	 * re-created. onCreateView does not read it.
	 */
	public static MardiFragment newInstance(String text) {

		MardiFragment f = new MardiFragment();
		Bundle b = new Bundle();
		b.putString("msg", text);
		f.setArguments(b);
		return f;
	}
}
