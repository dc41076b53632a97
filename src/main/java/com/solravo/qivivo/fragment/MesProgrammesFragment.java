/*
 * Shows one heating-style programme as seven weekday pages in a ViewPager, with a row of day
 * labels whose coloured bars mark the page on screen, and a spinner plus a pop-up list that both
 * offer the programme names from QivivoApplication.dicoProgramme. State is shared through static
 * QivivoApplication fields: the _flux and plain name values describe the current programme, and
 * the _screen and _SCREEN copies follow what this screen shows. onCreateView finds the views,
 * fills the spinner and list, wires the listeners, attaches the pager adapter and then opens on
 * today's page. Picking a different name in the spinner reveals the button and rebuilds the pages.
 * Choosing a name from the list, or pressing the button, hands control to
 * HomeActivity.SetMesProgrammes.
 */
package com.solravo.qivivo.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.solravo.qivivo.QivivoApplication;
import com.solravo.qivivo.R;
import com.solravo.qivivo.activity.HomeActivity;
import com.solravo.qivivo.adapter.CustomSpinnerAdapter;
import com.solravo.qivivo.tools.Logger;
import com.solravo.qivivo.tools.ProgQivivo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Fragment whose pager, labels and bars all index weekdays the same way: 0 is Monday and 6 is
 * Sunday.
 */
public class MesProgrammesFragment extends Fragment {
	private static final String TAG = MesProgrammesFragment.class.getCanonicalName();
	/**
	 * Holds seven pages; effetJour and the label click handlers use its page index as the day
	 * index.
	 */
	private ViewPager viewPager;
	/**
	 * Root view from onCreateView; recupElmtUI finds every child in it, so it must be inflated
	 * before that call.
	 */
	private View viewtoInflate = null;
	private TextView txt_lundi;
	private TextView txt_mardi;
	private TextView txt_mercredi;
	private TextView txt_jeudi;
	private TextView txt_vendredi;
	private TextView txt_samedi;
	private TextView txt_dimanche;
	/**
	 * Bars under the day labels; the one for the shown day gets DarkGray and the other six get
	 * qivivo_blanc.
	 */
	private LinearLayout txt_lundi_barre;
	private LinearLayout txt_mardi_barre;
	private LinearLayout txt_mercredi_barre;
	private LinearLayout txt_jeudi_barre;
	private LinearLayout txt_vendredi_barre;
	private LinearLayout txt_samedi_barre;
	private LinearLayout txt_dimanche_barre;
	/**
	 * Stays hidden while the spinner shows the current programme name; showBtn reveals it when the
	 * names differ.
	 */
	private Button btn_validerAnnuler;
	private View.OnClickListener OCLbtn = null;
	private Spinner spinnerProgramme;
	ListView laProg = null;
	/**
	 * Programme names in the iteration order of dicoProgramme; position i here is position i in
	 * both the spinner and listProg, and initSpinnerProgrammesAndListe clears and refills it.
	 */
	List<String> list = new ArrayList<String>();
	/**
	 * Last name read from the spinner's selected row, and copied to sselectedProgName_SCREEN.
	 */
	protected String selectedProgName;
	protected boolean isFirst = true;
	private TextView txt_nomProg;
	private ListView listProg;
	private RelativeLayout rl_raw_prog;
	/**
	 * Tracks whether listProg is shown; the programme row's click handler flips it on each tap.
	 */
	private boolean bShowListprog=false;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		viewtoInflate = inflater.inflate(R.layout.vu_mes_programmes, container, false);
		/**
		 * pour actu screen
		 */
		QivivoApplication.indexProgEncours_screen = QivivoApplication.indexProgEncours_flux;
		// The _screen fields start as copies of the current values. The spinner changes only the
		// _screen fields; a choice from the list or the button goes through
		// HomeActivity.SetMesProgrammes, which sets sselectedProgName too.
		QivivoApplication.sselectedProgName_SCREEN = QivivoApplication.sselectedProgName;

		Logger.debug(TAG," progNAME = INIT : QivivoApplication.sselectedProgName  = "+QivivoApplication.sselectedProgName);


		// This must run before the init steps, which read the fields it fills. spinnerProgramme,
		// viewPager and the seven bars are used without null checks in initEvent and effetJour, so
		// the layout must contain them.
		recupElmtUI();
		/**
		 * remplissage du spinner
		 */
		initSpinnerProgrammesAndListe();

		// Listeners are attached before the adapter and before setCurrentItem below, so the page
		// listener is in place when today's page is selected.
		initEvent();
		// The child fragment manager owns the day pages, so they belong to this fragment rather
		// than to the activity.
		viewPager.setAdapter(new MyAdapter(getChildFragmentManager()));
		/**
		 * look whether show or not btn valide annule on not
		 */
		initBtn();

		// The null check lets a layout without this button still open.
		if (btn_validerAnnuler != null) {
			btn_validerAnnuler.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// upOK is cleared before HomeActivity.SetMesProgrammes runs, so it sees the
					// false value.
					QivivoApplication.upOK=false;
					((HomeActivity)getActivity()).SetMesProgrammes();
				}
			});
		}

		/**
		 * selectiong day when ouvreture
		 */
		Calendar today = Calendar.getInstance();
		// Calendar numbers the days Sunday 1 through Saturday 7.
		int day = today.get(Calendar.DAY_OF_WEEK);
		/**
		 * en java Sunday = 1 ... mais dans le pager c'est le lundi qui donne 0
		 */
			day = (day+5)%7;

		// Worked example: Wednesday gives DAY_OF_WEEK 4, so (4+5)%7 = 2, the Mercredi page; Sunday
		// gives (1+5)%7 = 6 and Monday gives (2+5)%7 = 0.
		effetJour(day);

		// ViewPager reports onPageSelected only when the page actually changes, so on Monday
		// (index 0) the effetJour call above is the one that darkens the bar.
		viewPager.setCurrentItem(day, true);

		return viewtoInflate;
	}

	/**
	 * Sets the button's first state from the flux index alone. It is visible when that index
	 * equals 999; otherwise it is hidden and the screen index is reset to the flux index. Later,
	 * the spinner handler overrides this through showBtn by comparing names.
	 */
	private void initBtn() {
		if (btn_validerAnnuler != null) {
			if (QivivoApplication.indexProgEncours_flux==999) {
				btn_validerAnnuler.setVisibility(View.VISIBLE);

			}else {
				btn_validerAnnuler.setVisibility(View.INVISIBLE);
				QivivoApplication.indexProgEncours_screen = QivivoApplication.indexProgEncours_flux;
			}

			btn_validerAnnuler.invalidate();
		}
	}


	@Override
	public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
		super.onInflate(activity, attrs, savedInstanceState);
		Logger.debug(TAG, " <><><><><><><> ON onInflate () <><><><><><><>");
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
	}

	/**
	 * Fills the shared name list from dicoProgramme, hands it to the spinner and to listProg, and
	 * preselects the current programme. With a null spinner or an empty or null dictionary it does
	 * nothing, and indexToShow and old_selectionPROG keep their earlier values.
	 */
	private void initSpinnerProgrammesAndListe() {
		if (spinnerProgramme != null) {
			if (QivivoApplication.dicoProgramme != null && QivivoApplication.dicoProgramme.size() > 0) {
				list.clear();
					/**
					 * index de selection dans la liste
					 */
				int i=0;
				/**
				 * valeur pas encore initialise
				 */
				QivivoApplication.indexToShow = 0;
				// A programme is matched by its id against the flux index. If several match, the
				// last one wins; if none match, indexToShow stays 0 and the first name is shown.
				// Example: ids 4, 7, 9 in that order with flux 7 give indexToShow 1.
				for (ProgQivivo prog : QivivoApplication.dicoProgramme.values()) {
					if (prog.getId() ==  QivivoApplication.indexProgEncours_flux) {
						QivivoApplication.indexToShow = i; // dernier selectionne
					}
					// Remplir la liste selon le dictionnaire Programme
					list.add(prog.getsNom());
					i++;
				}

				// The first layout draws the closed spinner and the drop-down resource draws each
				// open row.
				ArrayAdapter<String> dataAdapter = new CustomSpinnerAdapter(R.layout.raw_prog_spinner_choix,list);
				dataAdapter.setDropDownViewResource(R.layout.raw_prog_spinner);
				spinnerProgramme.setAdapter(dataAdapter);

					/**
					 * item select when opening list
					 */
				spinnerProgramme.setSelection(QivivoApplication.indexToShow,true);
				// Records the preselected index so the spinner's first onItemSelected, which
				// reports this same index, does not rebuild the pager.
				QivivoApplication.old_selectionPROG = QivivoApplication.indexToShow;

				// The same names fill the list that the programme row opens.
				if (list != null && list.size() > 0) {
					// The same adapter serves listProg, so its row positions and names match the
					// spinner's.
					listProg.setAdapter(dataAdapter);
				}
			}
		}
	}

	/**
	 * Darkens the bar for day index jour and whitens the other six, then redraws all seven. Any
	 * value outside 0..6 changes no colour and only redraws. It runs from onCreateView,
	 * onPageSelected and the spinner handler; the day-label handlers repeat the same colouring
	 * inline. All seven bars must be non-null.
	 */
	public  void effetJour(int jour){
		if(jour == 0) {
			txt_lundi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.DarkGray));
			txt_mardi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
			txt_mercredi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
			txt_jeudi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
			txt_vendredi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
			txt_samedi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
			txt_dimanche_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
		}
		else if(jour == 1){
			txt_lundi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
			txt_mardi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.DarkGray));
			txt_mercredi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
			txt_jeudi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
			txt_vendredi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
			txt_samedi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
			txt_dimanche_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
		}
		else if(jour == 2){
			txt_lundi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
			txt_mardi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
			txt_mercredi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.DarkGray));
			txt_jeudi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
			txt_vendredi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
			txt_samedi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
			txt_dimanche_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
		}
		else if(jour == 3){
			txt_lundi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
			txt_mardi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
			txt_mercredi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
			txt_jeudi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.DarkGray));
			txt_vendredi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
			txt_samedi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
			txt_dimanche_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
		}
		else if(jour == 4){
			txt_lundi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
			txt_mardi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
			txt_mercredi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
			txt_jeudi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
			txt_vendredi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.DarkGray));
			txt_samedi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
			txt_dimanche_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
		}
		else  if(jour == 5){
			txt_lundi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
			txt_mardi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
			txt_mercredi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
			txt_jeudi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
			txt_vendredi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
			txt_samedi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.DarkGray));
			txt_dimanche_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
		}
		else  if(jour == 6){
			txt_lundi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
			txt_mardi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
			txt_mercredi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
			txt_jeudi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
			txt_vendredi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
			txt_samedi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
			txt_dimanche_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.DarkGray));
		}

		invalidateBarre();
	}

	/**
	 * Wires every listener. It uses spinnerProgramme and viewPager without null checks. The
	 * spinner listener is attached only after initSpinnerProgrammesAndListe has made the first
	 * selection.
	 */
	private void initEvent() {
		// Tapping the programme row shows or hides the pop-up list of names, using bShowListprog
		// to choose which.
		if (rl_raw_prog != null) {
			rl_raw_prog.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listProg != null) {
						if (bShowListprog == true) {
							listProg.setVisibility(View.INVISIBLE);
							bShowListprog = false;
						} else {
							listProg.setVisibility(View.VISIBLE);
							bShowListprog = true;
						}
					}
				}
			});
		}
		if (listProg != null) {
			// Picking a name hides the list, stores the name as the screen selection and lets
			// HomeActivity.SetMesProgrammes redraw for it.
			listProg.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick (AdapterView < ? > parent, View view,int
				position, long id){
					/**
					 * amaigrir list
					 */
					listProg.setVisibility(View.INVISIBLE);

					// The cast requires each row of the adapter to be a TextView.
					TextView textView = (TextView) view;
					if (textView != null) {
						String ss = textView.getText().toString();
						QivivoApplication.sselectedProgName_SCREEN = ss;
						/**
						 * actu laffichage selon nouvelle selection de prog
						 */
						((HomeActivity)getActivity()).SetMesProgrammes();
					}
				}
			});
		}
		// Each label moves the pager to its own index and colours the bars like effetJour(n). If
		// the page changes, onPageSelected then calls effetJour with the same index, so the
		// colours are applied twice.
		if (txt_lundi != null) {
			txt_lundi.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(0, true);

					txt_lundi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.DarkGray));
					txt_mardi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
					txt_mercredi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
					txt_jeudi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
					txt_vendredi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
					txt_samedi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
					txt_dimanche_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
					invalidateBarre();
				}
			});
		}
		// Tuesday, page 1; same pattern as the Monday label.
		if (txt_mardi != null) {
			txt_mardi.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(1, true);

					txt_lundi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
					txt_mardi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.DarkGray));
					txt_mercredi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
					txt_jeudi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
					txt_vendredi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
					txt_samedi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
					txt_dimanche_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
					invalidateBarre();
				}
			});
		}
		// Wednesday, page 2.
		if (txt_mercredi != null) {
			txt_mercredi.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(2, true);

					txt_lundi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
					txt_mardi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
					txt_mercredi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.DarkGray));
					txt_jeudi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
					txt_vendredi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
					txt_samedi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
					txt_dimanche_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
					invalidateBarre();
				}
			});
		}
		// Thursday, page 3.
		if (txt_jeudi != null) {
			txt_jeudi.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(3, true);

					txt_lundi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
					txt_mardi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
					txt_mercredi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
					txt_jeudi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.DarkGray));
					txt_vendredi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
					txt_samedi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
					txt_dimanche_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
					invalidateBarre();
				}
			});
		}
		// Friday, page 4.
		if (txt_vendredi != null) {
			txt_vendredi.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(4, true);

					txt_lundi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
					txt_mardi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
					txt_mercredi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
					txt_jeudi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
					txt_vendredi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.DarkGray));
					txt_samedi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
					txt_dimanche_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
					invalidateBarre();
				}
			});
		}
		// Saturday, page 5.
		if (txt_samedi != null) {
			txt_samedi.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(5, true);

					txt_lundi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
					txt_mardi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
					txt_mercredi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
					txt_jeudi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
					txt_vendredi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
					txt_samedi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.DarkGray));
					txt_dimanche_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
					invalidateBarre();
				}
			});
		}
		// Sunday, page 6, the last page of MyAdapter.
		if (txt_dimanche != null) {
			txt_dimanche.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(6, true);

					txt_lundi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
					txt_mardi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
					txt_mercredi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
					txt_jeudi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
					txt_vendredi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
					txt_samedi_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
					txt_dimanche_barre.setBackgroundColor(QivivoApplication.getAppContext().getResources().getColor(R.color.DarkGray));
					invalidateBarre();
				}
			});
		}
		// Tracks the spinner choice only for this screen: it updates the _SCREEN name and the
		// screen index, decides whether the button shows, and rebuilds the pages when the position
		// changes.
		spinnerProgramme.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView,View selectedItemView, int position, long id) {
				// Action while user has select one of spiner item

				TextView txtView = (TextView) selectedItemView;
				// With a null view the name is not updated, and the comparison below uses the
				// previous screen name.
				if (txtView != null) {
					selectedProgName = txtView.getText().toString();
					QivivoApplication.sselectedProgName_SCREEN = selectedProgName;
				}

				// The comparison ignores case, so names that differ only in case count as the same
				// and keep the button hidden. A match also hides a button that initBtn made
				// visible.
				if (!QivivoApplication.sselectedProgName_SCREEN.equalsIgnoreCase(QivivoApplication.sselectedProgName)){
					showBtn(true);
				}else{
					showBtn(false);
				}
					/**
					 * for screen
					 */
				QivivoApplication.indexProgEncours_screen = position;

				// The spinner also reports the selection that initSpinnerProgrammesAndListe made, once
				// the screen is up (with accessibility on, for instance). The pages already show that
				// programme, so they are kept, on the day chosen in onCreateView. A new adapter starts
				// the pager back at page 0, which is why the Monday bar is darkened below. It is set
				// after indexProgEncours_screen is updated, so the rebuilt day pages see the new position.
				if (position != QivivoApplication.old_selectionPROG) {
					viewPager.setAdapter(new MyAdapter(getChildFragmentManager()));
					effetJour(0);
				}
				// Saved after the check, so the next callback is compared with this selection.
				QivivoApplication.old_selectionPROG = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}
		});

		// Swipes keep the bars in step through onPageSelected; the scroll and state callbacks are
		// left empty.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// position is 0..6, the same day index that effetJour expects.
				effetJour(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}




	/**
	 * Asks each of the seven bars to redraw after a colour change; it needs all of them to be
	 * non-null.
	 */
	private void invalidateBarre() {
		txt_lundi_barre.invalidate();
		txt_mardi_barre.invalidate();
		txt_mercredi_barre.invalidate();
		txt_jeudi_barre.invalidate();
		txt_vendredi_barre.invalidate();
		txt_samedi_barre.invalidate();
		txt_dimanche_barre.invalidate();
	}

	/**
	 * Hiding uses INVISIBLE rather than GONE, so the button keeps its space in the layout;
	 * disabling it also blocks clicks while it is hidden.
	 */
	protected void showBtn(boolean bShowIt) {
		if (btn_validerAnnuler != null) {
			if (bShowIt) {
				btn_validerAnnuler.setVisibility(View.VISIBLE);
				btn_validerAnnuler.setEnabled(true);
			} else {
				btn_validerAnnuler.setVisibility(View.INVISIBLE);
				btn_validerAnnuler.setEnabled(false);
			}
			btn_validerAnnuler.invalidate();
		}
	}

	protected void updateProg(View selectedItemView) {
	}



	/**
	 * Finds each child view by id in viewtoInflate. findViewById returns null for an id the layout
	 * lacks. The code elsewhere null-checks only the labels, button, list and programme row, so
	 * the spinner, pager and seven bars must exist.
	 */
	private void recupElmtUI() {
		spinnerProgramme = (Spinner) viewtoInflate.findViewById(R.id.spinner_mes_programmes);
		viewPager = (ViewPager) viewtoInflate.findViewById(R.id.viewPager_mes_programmes);

		txt_lundi = (TextView) viewtoInflate.findViewById(R.id.txt_prog_lundi);
		txt_mardi = (TextView) viewtoInflate.findViewById(R.id.txt_prog_mardi);
		txt_mercredi = (TextView) viewtoInflate.findViewById(R.id.txt_prog_mercredi);
		txt_jeudi = (TextView) viewtoInflate.findViewById(R.id.txt_prog_jeudi);
		txt_vendredi = (TextView) viewtoInflate.findViewById(R.id.txt_prog_vendredi);
		txt_samedi = (TextView) viewtoInflate.findViewById(R.id.txt_prog_samedi);
		txt_dimanche = (TextView) viewtoInflate.findViewById(R.id.txt_prog_dimanche);
		txt_lundi_barre = (LinearLayout) viewtoInflate.findViewById(R.id.txt_prog_lundi_barre);
		txt_mardi_barre = (LinearLayout) viewtoInflate.findViewById(R.id.txt_prog_mardi_barre);
		txt_mercredi_barre = (LinearLayout) viewtoInflate.findViewById(R.id.txt_prog_mercredi_barre);
		txt_jeudi_barre = (LinearLayout) viewtoInflate.findViewById(R.id.txt_prog_jeudi_barre);
		txt_vendredi_barre = (LinearLayout) viewtoInflate.findViewById(R.id.txt_prog_vendredi_barre);
		txt_samedi_barre = (LinearLayout) viewtoInflate.findViewById(R.id.txt_prog_samedi_barre);
		txt_dimanche_barre = (LinearLayout) viewtoInflate.findViewById(R.id.txt_prog_dimanche_barre);
		btn_validerAnnuler = (Button) viewtoInflate.findViewById(R.id.btn_vu_prog_temp_valider_annuler);
		txt_nomProg = (TextView) viewtoInflate.findViewById(R.id.tatoo);
		listProg = (ListView) viewtoInflate.findViewById(R.id.liste_choix_prog_acceuil);
		rl_raw_prog = (RelativeLayout) viewtoInflate.findViewById(R.id.faux_spinner_mes_programmes_actuellement);
	}


	/**
	 * One fragment per weekday. FragmentPagerAdapter keeps the pages it creates in the child
	 * fragment manager and detaches them when they scroll away instead of destroying them.
	 */
	public class MyAdapter extends FragmentPagerAdapter {
		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Fixed at seven, so getItem's default branch and the empty title in getPageTitle are
			// reached only for an index outside 0..6.
			return 7;
		}

		@Override
		public Fragment getItem(int position) {
			// Position n gives weekday page n, Monday first, matching the bar order and the
			// (day+5)%7 index from onCreateView.
			switch (position) {
				case 0:
					return LundiFragment.newInstance("FirstFragment, Instance 1");
				case 1:
					return MardiFragment.newInstance("SecondFragment, Instance 1");
				case 2:
					return MercrediFragment.newInstance("ThirdFragment, Instance 1");
				case 3:
					return JeudiFragment.newInstance("ThirdFragment, Instance 2");
				case 4:
					return VendrediFragment.newInstance("ThirdFragment, Instance 3");
				case 5:
					return SamediFragment.newInstance("ThirdFragment, Instance 3");
				case 6:
					return DimancheFragment.newInstance("ThirdFragment, Instance 3");
				default:
					return LundiFragment.newInstance("ThirdFragment, Default");
			}
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Returns the localized day name for positions 0..6 and an empty string for any other
			// position.
			return position == 0 ? QivivoApplication.getAppContext().getString(R.string.Jour_Lundi) :
					position == 1 ? QivivoApplication.getAppContext().getString(R.string.Jour_Mardi) :
							position == 2 ? QivivoApplication.getAppContext().getString(R.string.Jour_Mercredi) :
									position == 3 ? QivivoApplication.getAppContext().getString(R.string.Jour_Jeudi) :
											position == 4 ? QivivoApplication.getAppContext().getString(R.string.Jour_Vendredi) :
													position == 5 ? QivivoApplication.getAppContext().getString(R.string.Jour_Samedi) :
															position == 6 ? QivivoApplication.getAppContext().getString(R.string.Jour_Dimanche) : "";
		}
	}
}
