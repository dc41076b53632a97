/*
 * Shows and edits a manual temperature and duration that live in static fields of
 * QivivoApplication, so every instance of this screen shares and keeps them. On view creation the
 * editable values are reset from their _flux copies, the views are looked up, the click handlers
 * are attached and everything is redrawn, in that order. Each plus or minus tap adds or subtracts
 * a step, clamps the result to the min and max, and redraws only the changed text. CURRENT_PROG
 * decides whether the button offers to validate or to cancel, and whether the controls can be
 * edited.
 */
package com.solravo.qivivo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solravo.qivivo.QivivoApplication;
import com.solravo.qivivo.R;

public class ProgTemporaireFragment extends Fragment {
	private View viewtoInflate = null;
	private ImageView img_Plus_Temp, img_Moins_Temp, img_Plus_Timing, img_Moins_Timing;
	private RelativeLayout rl_Plus_Temp = null, rl_Moins_Temp = null, rl_Plus_Timing = null, rl_Moins_Timing = null;
	private TextView txt_Temperature = null, txt_Timing_heure = null;
	private Button btn_valider_annuler;
	private boolean bHasDecalageProg;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		
		viewtoInflate = inflater.inflate(R.layout.vu_prog_temporaire, container, false);

		// Runs on every view creation, so any edit that was not validated is replaced by the _flux
		// value.
		QivivoApplication.iManualTemperature = QivivoApplication.iManualTemperature_flux;

		QivivoApplication.iManualTimingManuel = QivivoApplication.iManualTimingManuel_flux;

		// Must come before initEvent and updateUI, because both test the view fields for null and
		// would otherwise do nothing.
		recupElmtUI();

		// Init Event
		initEvent();

		// update ui
		updateUI();

		return viewtoInflate;
	}

	/**
	 * Public so the screen can be refreshed from outside, for example after CURRENT_PROG or the
	 * _flux values change.
	 */
	public void updateUI() {

		updateUI_Temp();

		updateUI_Timing();

		updateUIBtn();
	}

	private void initEvent() {

		// findViewById returns null when the layout lacks the id, so a missing control is simply
		// left without a handler.
		if (rl_Plus_Temp != null) {

			rl_Plus_Temp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ProgTemporaireFragment.this.addTemperature(QivivoApplication.iTemperatureStep);
				}
			});

		}
		if (rl_Moins_Temp != null) {
			rl_Moins_Temp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ProgTemporaireFragment.this.addTemperature(-QivivoApplication.iTemperatureStep);
				}
			});
		}

		if (rl_Plus_Timing != null) {

			rl_Plus_Timing.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ProgTemporaireFragment.this.addTiming(QivivoApplication.iTime_step);
				}
			});

		}

		if (rl_Moins_Timing != null) {

			rl_Moins_Timing.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ProgTemporaireFragment.this.addTiming(-QivivoApplication.iTime_step);
				}
			});

		}

	}

	public void updateUIBtn() {

		// Nothing changes unless the button and all four touch areas were found.
		if (btn_valider_annuler != null && rl_Moins_Temp != null && rl_Plus_Temp != null && rl_Plus_Timing != null
				&& rl_Moins_Timing != null) {
			// While the temporary programme runs, the button offers to cancel it, and the
			// plus and minus controls are hidden and disabled so the values cannot change. Any
			// other value offers to validate and enables editing.
			if (QivivoApplication.CURRENT_PROG == QivivoApplication.PROG_MANUEL) {
				//MODE PROG EN COURS, on propose d'annuler la prog 
				btn_valider_annuler.setText(QivivoApplication.getAppContext().getString(R.string.Annuler));
				
				btn_valider_annuler.setTextColor(QivivoApplication.getAppContext().getResources()
						.getColor(R.color.qivivo_vert_clair));		
				
				btn_valider_annuler.setBackgroundResource(R.drawable.shape_btn_valider);

				img_Plus_Temp.setVisibility(View.GONE);
				img_Moins_Temp.setVisibility(View.GONE);
				img_Plus_Timing.setVisibility(View.GONE);
				img_Moins_Timing.setVisibility(View.GONE);
				
				rl_Moins_Temp.setEnabled(false);
				rl_Plus_Temp.setEnabled(false);
				rl_Moins_Timing.setEnabled(false);

				rl_Plus_Timing.setEnabled(false);
			}

			else {
				
				btn_valider_annuler.setText(QivivoApplication.getAppContext().getString(R.string.Valider));
				
				btn_valider_annuler.setTextColor(QivivoApplication.getAppContext().getResources().getColor(R.color.qivivo_blanc));
				
				btn_valider_annuler.setBackgroundResource(R.color.qivivo_vert_clair);

				img_Plus_Temp.setVisibility(View.VISIBLE);
				img_Moins_Temp.setVisibility(View.VISIBLE);
				img_Plus_Timing.setVisibility(View.VISIBLE);
				img_Moins_Timing.setVisibility(View.VISIBLE);

				rl_Moins_Temp.setEnabled(true);
				rl_Plus_Temp.setEnabled(true);
				rl_Moins_Timing.setEnabled(true);
				rl_Plus_Timing.setEnabled(true);
				
			}
			// Forces the button to redraw with its new text, colour and background.
			btn_valider_annuler.invalidate();
		}
	}

	/**
	 * Moves the duration by one step and clamps it. For example, if iMaxTiming were 180, then 170
	 * + 30 = 200 is stored as 180. Only the duration text is redrawn.
	 */
	protected void addTiming(int _iTimeStep) {

		QivivoApplication.iManualTimingManuel += _iTimeStep;
	
		if (QivivoApplication.iManualTimingManuel > QivivoApplication.iMaxTiming) {
			QivivoApplication.iManualTimingManuel = QivivoApplication.iMaxTiming;
		}
		if (QivivoApplication.iManualTimingManuel < QivivoApplication.iMinTiming) {
			QivivoApplication.iManualTimingManuel = QivivoApplication.iMinTiming;
		}
	
		updateUI_Timing();

	}

	/**
	 * Moves the temperature by one step and clamps it to the min and max. The min test runs last,
	 * so it wins if the bounds ever cross.
	 */
	private void addTemperature(double _iStep_temperature) {

		QivivoApplication.iManualTemperature += _iStep_temperature;

		if (QivivoApplication.iManualTemperature > QivivoApplication.iMaxTemperature) {
			QivivoApplication.iManualTemperature = QivivoApplication.iMaxTemperature;
		}
		if (QivivoApplication.iManualTemperature < QivivoApplication.iMinTemperature) {
			QivivoApplication.iManualTemperature = QivivoApplication.iMinTemperature;
		}

		updateUI_Temp();

	}

	private void updateUI_Temp() {

		if (txt_Temperature != null) {

			txt_Temperature.setText(QivivoApplication.iManualTemperature + "°");
			
			txt_Temperature.invalidate();

		}
	}

	private void updateUI_Timing() {

		int iMinute = 0;
		int iHour = 0;

		String sAppendMinute = "";

		// While the temporary programme runs, the shown duration follows the _flux value and overwrites
		// any local edit.
		if (QivivoApplication.CURRENT_PROG == QivivoApplication.PROG_MANUEL) {

			QivivoApplication.iManualTimingManuel = QivivoApplication.iManualTimingManuel_flux;

		}

		// The duration is treated as minutes: 135 gives 15 minutes and 2 hours.
		iMinute = (int) (QivivoApplication.iManualTimingManuel % 60);

		iHour = (int) (QivivoApplication.iManualTimingManuel / 60);

		// Pads a single-digit minute, so 65 shows as "1h05" and not "1h5".
		sAppendMinute = iMinute >= 10 ? String.valueOf(iMinute) : "0" + String.valueOf(iMinute);

		if (txt_Timing_heure != null) {

			txt_Timing_heure.setText(String.valueOf(iHour) + "h" + sAppendMinute);

			txt_Timing_heure.invalidate();

		}
	}

	/**
	 * Fills every view field from the inflated layout; an id absent from the layout leaves its
	 * field null.
	 */
	private void recupElmtUI() {

		// RECUP TXT
		txt_Temperature = (TextView) viewtoInflate.findViewById(R.id.txt_vu_prog_temp_temperature);

		rl_Plus_Temp = (RelativeLayout) viewtoInflate.findViewById(R.id.rl_vu_prog_temp_plus);

		rl_Moins_Temp = (RelativeLayout) viewtoInflate.findViewById(R.id.rl_vu_prog_temp_moins);
		
		txt_Timing_heure = (TextView) viewtoInflate.findViewById(R.id.txt_vu_prog_temp_timing);

		rl_Plus_Timing = (RelativeLayout) viewtoInflate.findViewById(R.id.rl_vu_prog_temp_timing_plus);

		rl_Moins_Timing = (RelativeLayout) viewtoInflate.findViewById(R.id.rl_prog_temp_timing_moins);

		// RECUP BTN
		btn_valider_annuler = (Button) viewtoInflate.findViewById(R.id.btn_vu_prog_temp_valider_annuler);

		// RECUP IMG
		img_Plus_Temp = (ImageView) viewtoInflate.findViewById(R.id.img_vu_prog_temp_plus);
		img_Moins_Temp = (ImageView) viewtoInflate.findViewById(R.id.img_vu_prog_temp_moins);
		img_Plus_Timing = (ImageView) viewtoInflate.findViewById(R.id.img_vu_prog_temp_timing_plus);
		img_Moins_Timing = (ImageView) viewtoInflate.findViewById(R.id.img_vu_prog_temp_timing_moins);

	}

}
