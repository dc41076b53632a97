/*
 * Lists the time slots of one day of the program selected across the app, with one row per slot
 * showing a time text and a temperature on a colored badge. Rows come from
 * QivivoApplication.dicoProgramme, looked up on every call by sselectedProgName_SCREEN and then by
 * the day key given to the constructor, and not from ArrayAdapter's own list. getCount and getItem
 * guard every step of that lookup. getView recycles rows through a ViewHolder and colors the badge
 * from the slot's temperature.
 */
package com.solravo.qivivo.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solravo.qivivo.QivivoApplication;
import com.solravo.qivivo.R;
import com.solravo.qivivo.tools.Logger;
import com.solravo.qivivo.tools.RawTimingProg;

public class ProgItemArrayAdapter extends ArrayAdapter<RawTimingProg> {

	private static final String TAG = ProgItemArrayAdapter.class.getCanonicalName();

	private String sIndexJour;

	/**
	 * Static, so each new adapter replaces the inflater that every instance uses.
	 */
	private static LayoutInflater mInflater;

	public ProgItemArrayAdapter(Context context, int resource, String indexJour) {
		super(context, resource);

		sIndexJour = indexJour;

		mInflater = LayoutInflater.from(context);
		Logger.debug(TAG, "***///// ProgItemArrayAdapter() end constructor sIndexJour = " + sIndexJour);
		Logger.debug(TAG, "***///// ProgItemArrayAdapter() QivivoApplication.indexProgEncours_screen = " + QivivoApplication.indexProgEncours_screen);
	}

	@Override
	public int getCount() {
		// Each link of the lookup chain is tested before the next is read, so a missing map,
		// program, day or list gives 0 rows instead of an exception.
		return //
		QivivoApplication.dicoProgramme != null //
				&& QivivoApplication.dicoProgramme.containsKey(QivivoApplication.sselectedProgName_SCREEN) //
				&& QivivoApplication.dicoProgramme.get(QivivoApplication.sselectedProgName_SCREEN).MapProg != null //
				&& QivivoApplication.dicoProgramme.get(QivivoApplication.sselectedProgName_SCREEN).MapProg.containsKey(sIndexJour) //
				&& QivivoApplication.dicoProgramme.get(QivivoApplication.sselectedProgName_SCREEN).MapProg.get(sIndexJour) != null //
				? QivivoApplication.dicoProgramme.get(QivivoApplication.sselectedProgName_SCREEN).MapProg.get(sIndexJour).size() //
				: 0;
	}

	@Override
	public RawTimingProg getItem(int position) {

		// Adds a bounds check on position. When any test fails, a placeholder slot keyed "nuit" is
		// returned instead of null.
		return //
		QivivoApplication.dicoProgramme != null //
				&& QivivoApplication.dicoProgramme.containsKey(QivivoApplication.sselectedProgName_SCREEN) //
				&& QivivoApplication.dicoProgramme.get(QivivoApplication.sselectedProgName_SCREEN).MapProg != null //
				&& QivivoApplication.dicoProgramme.get(QivivoApplication.sselectedProgName_SCREEN).MapProg.containsKey(sIndexJour) //
				&& QivivoApplication.dicoProgramme.get(QivivoApplication.sselectedProgName_SCREEN).MapProg.get(sIndexJour) != null //
				&& QivivoApplication.dicoProgramme.get(QivivoApplication.sselectedProgName_SCREEN).MapProg.get(sIndexJour).size() > position //
				? QivivoApplication.dicoProgramme.get(QivivoApplication.sselectedProgName_SCREEN).MapProg.get(sIndexJour).get(position)
				: new RawTimingProg("xx:xx  \ufffd  xx:xx", "nuit");
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.raw_qivivo_prog, viewGroup, false);
			holder.tv_date = (TextView) view.findViewById(R.id.txt_qivivo_prog);
			holder.tv_temperature = (TextView) view.findViewById(R.id.txt_qivivo_prog_image);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// getItem never returns null, so the check below always passes, and a placeholder row
		// still looks up its "nuit" temperature.
		RawTimingProg rtg = getItem(position);

		if (rtg != null) {
			holder.tv_date.setText(rtg.getsHeure());
			// dicoTemperature must hold the slot's temperature key, since unboxing a missing entry
			// throws NullPointerException.
			double dTemp = QivivoApplication.dicoTemperature.get(rtg.getsKeyTemperature()).doubleValue();
			// The double is printed as is with a degree sign. Example: 19.5 shows "19.5°" and 20
			// shows "20.0°".
			holder.tv_temperature.setText(String.valueOf(dTemp) + "\u00b0");
			setCouleur(holder.tv_temperature, QivivoApplication.colForTemp((float) dTemp));
		}

		return view;
	}

	private static class ViewHolder {
		TextView tv_date;
		TextView tv_temperature;
	}

	/**
	 * The TextView background must be a GradientDrawable, such as a shape drawable, or the cast
	 * throws ClassCastException. setColor changes that drawable in place.
	 */
	private void setCouleur(TextView tv, int color) {
		if (tv != null) {
			((GradientDrawable) tv.getBackground()).setColor(color);
			tv.invalidate();
		}
	}

	private void setFond(Drawable couleur_moins_10) {
	}
}
