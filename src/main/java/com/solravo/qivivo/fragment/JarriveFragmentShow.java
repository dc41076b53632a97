/*
 * Shows the set-point temperature, a heating or lowering indicator and a timing message, all read
 * from static QivivoApplication fields. onCreateView inflates the layout, recupElmtUI looks up
 * four views and stores them in fields, and updateUI writes the values into them. updateUI is
 * public, so it can be run again later to refresh the screen. The heating and lowering images come
 * from static drawables on HomeActivity.
 */
package com.solravo.qivivo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solravo.qivivo.QivivoApplication;
import com.solravo.qivivo.R;
import com.solravo.qivivo.activity.HomeActivity;

public class JarriveFragmentShow extends Fragment {

	/**
	 * Kept in a field so that recupElmtUI can look up views in the layout inflated by
	 * onCreateView.
	 */
	private View viewtoInflate = null;

	private ImageView imgChauffBaisse = null;
	private TextView txtChauffBaisse = null;
	private TextView txt_Temperature = null;
	private TextView txt_Timing_message = null;

	public JarriveFragmentShow() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		viewtoInflate = inflater.inflate(R.layout.view_jarrive_show, container, false);

		// Binding has to come first: updateUI skips any view that is still null, so the screen
		// would stay empty.
		recupElmtUI();

		updateUI();

		return viewtoInflate;
	}

	private void recupElmtUI() {

		imgChauffBaisse = (ImageView) viewtoInflate.findViewById(R.id.img_sub_en_chauffe);
		txtChauffBaisse = (TextView) viewtoInflate.findViewById(R.id.txt_Chauffe_baisse);
		txt_Temperature = (TextView) viewtoInflate.findViewById(R.id.txt_sub_jarriveShow_temperature);
		txt_Timing_message = (TextView) viewtoInflate.findViewById(R.id.txt_sub_manuelShow_timing_heure_details);

	}

	public void updateUI() {
		updateUI_Temp();
		updateUI_Timing();
	}

	private void updateUI_Temp() {
		// A degree sign is appended to the set-point, so 20 shows as "20°".
		if (txt_Temperature != null) {
			txt_Temperature.setText(QivivoApplication.iTemperatureCONSIGNE + "°");
			txt_Temperature.invalidate();
		}

		if (imgChauffBaisse != null && txtChauffBaisse != null) {

			// The comparison is strict. Indoor 19 against a set-point of 20 shows the heating
			// state, while 20 against 20, or anything higher, shows the lowering state.
			if (QivivoApplication.iTemperatureIN < QivivoApplication.iTemperatureCONSIGNE) {
				imgChauffBaisse.setImageDrawable(HomeActivity.drawTempEnChauff);
				// getString requires the fragment to be attached to an activity, so updateUI must
				// only be called while it is attached.
				txtChauffBaisse.setText(getString(R.string.En_chauffe));
			} else {

				imgChauffBaisse.setImageDrawable(HomeActivity.drawTempEnBaisse);
				txtChauffBaisse.setText(getString(R.string.En_baisse));
			}
			imgChauffBaisse.invalidate();
			txtChauffBaisse.invalidate();

		}

	}

	private void updateUI_Timing() {

		String sMessage = "";
		// Minute buckets: 1, up to 59 (including 0 and negatives), exactly 60, 61–119, 120,
		// 121–179, 180. Above 180 the text stays empty. Minutes are whole, so 75 yields
		// "1 heure 15 min". iManualTimingJarrive must be non-null to unbox.
		if (QivivoApplication.iManualTimingJarrive.doubleValue() == 1) {
			sMessage = "une minutes";
		} else if (QivivoApplication.iManualTimingJarrive <= 59) {
			sMessage = String.valueOf(QivivoApplication.iManualTimingJarrive.intValue()) + " minutes";
		} else if (QivivoApplication.iManualTimingJarrive.doubleValue() == 60) {
			sMessage = "moins d'une heure";
		} else if (QivivoApplication.iManualTimingJarrive > 60
				&& QivivoApplication.iManualTimingJarrive < 120) {
			// The minutes are not zero-padded, so 61 shows as "1 heure 1 min" and 119 as "1 heure
			// 59 min".
			sMessage = "1 heure " + String.valueOf(QivivoApplication.iManualTimingJarrive.intValue() - 60) + " min";
		} else if (QivivoApplication.iManualTimingJarrive.doubleValue() == 120) {
			sMessage = "moins de deux heure";
		} else if (QivivoApplication.iManualTimingJarrive > 120
				&& QivivoApplication.iManualTimingJarrive < 180) {
			sMessage = "2 heures " + String.valueOf(QivivoApplication.iManualTimingJarrive.intValue() - 120) + " min";
		} else if (QivivoApplication.iManualTimingJarrive.doubleValue() == 180) {
			sMessage = "moins de trois heure";
		}

		// The message is built even when the view was not found; only the write is skipped.
		if (txt_Timing_message != null) {
			txt_Timing_message.setText(sMessage);
		}

	}

}
