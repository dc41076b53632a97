/*
 * Builds a screen whose layout depends on QivivoApplication.sThermostatType and whose state
 * depends on whether CURRENT_PROG equals PROG_JARRIVE. For the QTC type, it shows the next
 * period's start time and temperature, a shift time held in QivivoApplication.dateDecalage, and a
 * button whose label switches between Valider and Annuler. For the QST type, it shows four
 * duration buttons, or a cancel button and a remaining-time text. onCreateView binds the views,
 * attaches listeners and calls updateUI. updateUI repeats the same type check, so a host can call
 * it again to refresh. bReglageEncour links the shift dialog to updateTiming.
 */
package com.solravo.qivivo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solravo.qivivo.QivivoApplication;
import com.solravo.qivivo.R;
import com.solravo.qivivo.activity.HomeActivity;
import com.solravo.qivivo.tools.Logger;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class JeRentreFragment extends Fragment {

	private View viewtoInflate = null;

	private RelativeLayout rl_decaler_a;
	private Button btn_annuler_qtc;
	private Button btn_trente_min;
	private Button btn_une_heure;
	private Button btn_deux_heures;
	private Button btn_trois_heures;
	private TextView txt_timing;

	private Button btn_valider_annuler;
	private TextView txt_Plage_horraire;
	private TextView txt_Temperature;
	private TextView txt_decaler_a;
	/**
	 * This flag is read only by updateTiming.
	 */
	private boolean bReglageEncour = false;
	

	public JeRentreFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		bReglageEncour = false;

		// The QTC branch binds with recupElmtUI. The QST branch binds with recupElmtUI_QST, which
		// sets the duration buttons that updateUI_QST uses.
		if ( QivivoApplication.sThermostatType.equalsIgnoreCase(QivivoApplication.QivivoThermostatConnected) ) {
			// recupElmtUI reads views through viewtoInflate, so this assignment must come before
			// it.
			viewtoInflate = inflater.inflate(R.layout.vu_je_rentre_qtc, container, false);
			recupElmtUI();
			initEvent();
			updateUI();
		} else if ( QivivoApplication.sThermostatType.equalsIgnoreCase(QivivoApplication.QivivoSmartThermostat) ) {
			viewtoInflate = inflater.inflate(R.layout.vu_je_rentre_qst, container, false);
			recupElmtUI_QST(viewtoInflate);
			initEvent_QST();
			// For the QST type, updateUI goes to updateUI_QST. That method does not null-check its
			// views, so every id that recupElmtUI_QST looks up must exist in this layout.
			updateUI();
		} else {
			// Any other type gets an empty LinearLayout and no views are bound. Later calls to
			// updateUI match neither type and do nothing.
			return new LinearLayout(QivivoApplication.getAppContext());
		}

		return viewtoInflate;
	}

	private void updateUI_QST() {
		// The active state needs CURRENT_PROG to equal PROG_JARRIVE and sComingSoon to be
		// non-empty; sComingSoon must be non-null. In any other case, the four duration buttons
		// are shown and enabled, and the cancel button and timing text are removed.
		if (QivivoApplication.CURRENT_PROG == QivivoApplication.PROG_JARRIVE && QivivoApplication.sComingSoon.length() > 0){
			// The first two buttons are set to GONE and the last two to INVISIBLE, so only the
			// last two still take up layout space while they are hidden.
			btn_trente_min.setVisibility(View.GONE);
			btn_une_heure.setVisibility(View.GONE);
			btn_deux_heures.setVisibility(View.INVISIBLE);
			btn_trois_heures.setVisibility(View.INVISIBLE);

			btn_trente_min.setEnabled(false);
			btn_une_heure.setEnabled(false);
			btn_deux_heures.setEnabled(false);
			btn_trois_heures.setEnabled(false);

			btn_annuler_qtc.setVisibility(View.VISIBLE);
			txt_timing.setVisibility(View.VISIBLE);

			String sMessage = "";
			// Same buckets as JarriveFragmentShow, with whole minutes, so 75 yields "1 heure 15 min".
			// Exact hours read as "60", "120" and "180 minutes", and values above 180 leave the text
			// empty.
			if (QivivoApplication.iManualTimingJarrive.doubleValue() == 1) {
				sMessage = "une minutes";
			} else if (QivivoApplication.iManualTimingJarrive <= 59) {
				sMessage = String.valueOf( QivivoApplication.iManualTimingJarrive.intValue() ) + " minutes";
			} else if (QivivoApplication.iManualTimingJarrive.doubleValue() == 60) {
				sMessage = "60 minutes";
			} else if (QivivoApplication.iManualTimingJarrive > 60
					&& QivivoApplication.iManualTimingJarrive < 120) {
				sMessage = "1 heure " + String.valueOf( QivivoApplication.iManualTimingJarrive.intValue() - 60 ) + " min";
			} else if (QivivoApplication.iManualTimingJarrive.doubleValue() == 120) {
				sMessage = "120 minutes";
			} else if (QivivoApplication.iManualTimingJarrive > 120
					&& QivivoApplication.iManualTimingJarrive < 180) {
				sMessage = "2 heures " + String.valueOf( QivivoApplication.iManualTimingJarrive.intValue() - 120 ) + " min";
			} else if (QivivoApplication.iManualTimingJarrive.doubleValue() == 180) {
				sMessage = "180 minutes";
			}

			// For example, 150 falls in the 121–179 bucket and gives "2 heures 30 min".
			txt_timing.setText(sMessage);
		} else {
			btn_trente_min.setVisibility(View.VISIBLE);
			btn_une_heure.setVisibility(View.VISIBLE);
			btn_deux_heures.setVisibility(View.VISIBLE);
			btn_trois_heures.setVisibility(View.VISIBLE);

			btn_trente_min.setEnabled(true);
			btn_une_heure.setEnabled(true);
			btn_deux_heures.setEnabled(true);
			btn_trois_heures.setEnabled(true);

			btn_annuler_qtc.setVisibility(View.GONE);
			txt_timing.setVisibility(View.GONE);

		}

	}

	private void initEvent_QST() {

	}

	private void recupElmtUI_QST(View rootView) {
		// Every view used by updateUI_QST is looked up here, so that method can run right after
		// this one.
		btn_annuler_qtc = (Button) rootView.findViewById(R.id.btn_vu_je_rentre_annuler_qtc);

		btn_trente_min = (Button) rootView.findViewById(R.id.btn_vu_je_rentre_trente_min);
		btn_une_heure = (Button) rootView.findViewById(R.id.btn_vu_je_rentre_une_heure);
		btn_deux_heures = (Button) rootView.findViewById(R.id.btn_vu_je_rentre_deux_heures);
		btn_trois_heures = (Button) rootView.findViewById(R.id.btn_vu_je_rentre_trois_heures);

		txt_timing = (TextView) rootView.findViewById(R.id.txt_vu_je_rentre_timing);
	}

	private void initEvent() {

		// This view exists only in the QTC layout, and initEvent is called only from that branch.
		if (txt_decaler_a != null) {
			txt_decaler_a.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Setting this before the dialog opens stops updateTiming from replacing
					// dateDecalage with its ten-minute default while a time is being picked.
					// onCreateView sets it back to false. The cast requires the host to be a
					// HomeActivity.
					bReglageEncour = true;
					((HomeActivity) getActivity()).showDialogDecalageJeRentre();
				}
			});
		}

	}

	/**
	 * This is called only from the QTC branch, after viewtoInflate is set, because all lookups go
	 * through that field.
	 */
	private void recupElmtUI() {
		btn_valider_annuler = (Button) viewtoInflate
				.findViewById(R.id.btn_vu_je_rentre_VALIDE_PLUS);
		txt_Plage_horraire = (TextView) viewtoInflate
				.findViewById(R.id.txt_vu_je_rentre_plage_horraire);
		txt_Temperature = (TextView) viewtoInflate
				.findViewById(R.id.txt_vu_je_rentre_temperature);
		txt_decaler_a = (TextView) viewtoInflate
				.findViewById(R.id.txt_vu_je_rentre_decalage);

		// This is the row around the shift text; updateUIBtn hides it while PROG_JARRIVE is
		// current.
		rl_decaler_a = (RelativeLayout) viewtoInflate
				.findViewById(R.id.rl_vu_je_rentre_decaler_a);

	}

	public void updateUI() {
		if ( QivivoApplication.sThermostatType.equalsIgnoreCase(QivivoApplication.QivivoThermostatConnected) ){
			updateUI_QTC();
		} else if ( QivivoApplication.sThermostatType.equalsIgnoreCase(QivivoApplication.QivivoSmartThermostat)) {
			updateUI_QST();
		}
	}

	public void updateUI_QTC() {
		updateUI_Temp();
		// The true flag lets updateTiming replace dateDecalage with the ten-minute default, unless
		// a time is being picked or PROG_JARRIVE is current.
		updateTiming(true);

		// While PROG_JARRIVE is current, the _SHIFT variants of the next period's temperature and
		// start time are shown; otherwise the plain next-period values are shown.
		if (QivivoApplication.CURRENT_PROG == QivivoApplication.PROG_JARRIVE) {
			if (txt_Temperature != null) {
				txt_Temperature.setText(String.valueOf(QivivoApplication.next_periode_temperature_SHIFT));

			}
			if (txt_Plage_horraire != null) {
				txt_Plage_horraire.setText(String.valueOf(QivivoApplication.next_periode_start_hm_SHIFT));

			}

		} else {
			if (txt_Temperature != null) {
				txt_Temperature.setText(String.valueOf(QivivoApplication.next_periode_temperature));

			}
			if (txt_Plage_horraire != null){
				txt_Plage_horraire.setText(String.valueOf(QivivoApplication.next_periode_start_hm));
			}
		}

		// This runs last so that the button and row match the same CURRENT_PROG value that the
		// texts above were based on.
		updateUIBtn();
	}

	public void updateUIBtn() {
		// Both views are bound only in the QTC layout, so in the QST layout this method changes
		// nothing.
		if (btn_valider_annuler != null && rl_decaler_a != null) {
			if (QivivoApplication.CURRENT_PROG == QivivoApplication.PROG_JARRIVE) {
				// While PROG_JARRIVE is current, the shift row is removed and the button reads
				// Annuler, with light-green text on the shape_btn_valider background. Otherwise,
				// the row is shown and the button reads Valider, in white on a light-green
				// background.
				rl_decaler_a.setVisibility(View.GONE);
				btn_valider_annuler.setText(QivivoApplication
						.getAppContext().getString(R.string.Annuler));

				btn_valider_annuler.setTextColor(QivivoApplication
						.getAppContext().getResources()
						.getColor(R.color.qivivo_vert_clair));
				btn_valider_annuler
						.setBackgroundResource(R.drawable.shape_btn_valider);


			}else{
				rl_decaler_a.setVisibility(View.VISIBLE);
				btn_valider_annuler.setText(QivivoApplication
						.getAppContext().getString(R.string.Valider));

				btn_valider_annuler.setTextColor(QivivoApplication
						.getAppContext().getResources()
						.getColor(R.color.qivivo_blanc));
				btn_valider_annuler
						.setBackgroundResource(R.color.qivivo_vert_clair);
			}
			rl_decaler_a.invalidate();
			btn_valider_annuler.invalidate();
		}
	}

	private void updateUI_Temp() {
		if (txt_Temperature != null) {
			txt_Temperature.setText(QivivoApplication.iTemperatureCONSIGNE + "\ufffd");
			txt_Temperature.invalidate();
		}
	}

	/**
	 * Nothing happens while dateDecalage is null, so the default is applied only to a value that
	 * already exists. The shift is shown as the hour, a colon and the minute padded to two digits:
	 * 9 and 5 give "9:05". Hours are not padded.
	 */
	public void updateTiming(boolean bUpdate) {

		String sMinutes = "";

		if (QivivoApplication.dateDecalage != null) {
			Logger.debug("ici", "*** > dateDecalage SET  : "
					+ QivivoApplication.dateDecalage.get(Calendar.HOUR_OF_DAY)
					+ ":"
					+ QivivoApplication.dateDecalage.get(Calendar.MINUTE));

			// While PROG_JARRIVE is current, the stored shift is only displayed and is never
			// replaced, whatever bUpdate is.
			if (QivivoApplication.CURRENT_PROG == QivivoApplication.PROG_JARRIVE) {
				sMinutes = String
						.valueOf(QivivoApplication.dateDecalage
								.get(Calendar.MINUTE));
				if (txt_decaler_a != null) {

					txt_decaler_a.setText(QivivoApplication.dateDecalage
							.get(Calendar.HOUR_OF_DAY)
							+ ":"
							+ ((sMinutes.length() == 1) ? "0" + sMinutes
									: sMinutes));

					txt_decaler_a.invalidate();
				}
			} else {

				// default shift: ten minutes from now, unless the user is choosing one
				if (bUpdate && !bReglageEncour ) {

					// A new GregorianCalendar starts at the current time, so at 14:55 this yields
					// 15:05. add carries the overflow into the hour and, near midnight, into the
					// next day.
					GregorianCalendar gc = new GregorianCalendar();
					gc.add(Calendar.MINUTE, 10);

					QivivoApplication.dateDecalage = gc;
				}

				sMinutes = String
						.valueOf(QivivoApplication.dateDecalage
								.get(Calendar.MINUTE));

				if (txt_decaler_a != null) {
					txt_decaler_a.setText(QivivoApplication.dateDecalage
							.get(Calendar.HOUR_OF_DAY)
							+ ":"
							+ ((sMinutes.length() == 1) ? "0" + sMinutes
									: sMinutes));
					txt_decaler_a.invalidate();
				}
			}

		}
	}

}
