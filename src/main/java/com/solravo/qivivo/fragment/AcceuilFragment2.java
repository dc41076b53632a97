/*
 * Fills a layout of outdoor readings from static fields on QivivoApplication: outdoor temperature,
 * wind speed, a wind-direction arrow and a weather icon. onCreateView inflates the layout, binding
 * stores the four views in fields, and updateUIWithData writes the current values into them.
 * updateUIWithData is public, so a host can run it again to refresh the same views with new
 * values. Apart from those four view references, the fragment keeps no state.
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

public class AcceuilFragment2 extends Fragment {

	/**
	 * These stay null until binding runs. Each update step skips a view that is still null, so
	 * calling updateUIWithData before onCreateView does nothing instead of throwing.
	 */
	private TextView txtvTemperatureOut, txtvWindSpeed;
	private ImageView imgvWeather, imgvWindDirection;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.view_actuellement2,
				container, false);

		// This must come before updateUIWithData, because the update only writes to views that
		// binding has already looked up.
		binding(rootView);
		updateUIWithData();

		return rootView;
	}

	protected void binding(View rootView) {

		txtvWindSpeed = (TextView) rootView
				.findViewById(R.id.txt_actuellement_vent_footer);

		imgvWeather = (ImageView) rootView
				.findViewById(R.id.img_actuellement_meteo_footer);

		// The arrow is looked up by a header id, while the other three views use footer ids.
		imgvWindDirection = (ImageView) rootView
				.findViewById(R.id.img_header_weather);

		txtvTemperatureOut = (TextView) rootView
				.findViewById(R.id.txt_actuellement_tempOut_footer);
	}

	public void updateUIWithData() {
		updateIndicators();
	}

	private void updateIndicators() {
		if (txtvTemperatureOut != null) {
			// A degree sign is appended, so a value of 21 shows as "21°".
			txtvTemperatureOut.setText(String
					.valueOf(QivivoApplication.iTemperatureOUT) + "°");
			txtvTemperatureOut.invalidate();
		}

		if (txtvWindSpeed != null) {
			txtvWindSpeed.setText(String.valueOf(QivivoApplication.iWind_speed));
		}

		// The arrow is visible only when the direction code is not "var" (ignoring case) and the
		// speed is nonzero, so a speed of 0 hides it for any code. sWind_direction must be
		// non-null for these calls.
		if (imgvWindDirection != null) {
			if (!QivivoApplication.sWind_direction.equalsIgnoreCase("var")
					&& QivivoApplication.iWind_speed != 0) {
				imgvWindDirection.setVisibility(View.VISIBLE);
			} else {
				imgvWindDirection.setVisibility(View.INVISIBLE);
			}

			// The checks are separate ifs, and each code matches at most one of them, which sets a
			// rotation in degrees; for example "SE" gives 45 and "NO" gives 225. A code that
			// matches none keeps the rotation from the previous update.
			if (QivivoApplication.sWind_direction.equalsIgnoreCase("cloud")) {
				imgvWindDirection.setRotation(90);
			}
			if (QivivoApplication.sWind_direction.equalsIgnoreCase("N")) {
				imgvWindDirection.setRotation(270);
			}
			if (QivivoApplication.sWind_direction.equalsIgnoreCase("NE")) {
				imgvWindDirection.setRotation(315);
			}
			if (QivivoApplication.sWind_direction.equalsIgnoreCase("O")) {
				imgvWindDirection.setRotation(180);
			}
			if (QivivoApplication.sWind_direction.equalsIgnoreCase("SE")) {
				imgvWindDirection.setRotation(45);
			}
			if (QivivoApplication.sWind_direction.equalsIgnoreCase("S")) {
				imgvWindDirection.setRotation(90);
			}
			if (QivivoApplication.sWind_direction.equalsIgnoreCase("SO")) {
				imgvWindDirection.setRotation(135);
			}
			if (QivivoApplication.sWind_direction.equalsIgnoreCase("E")) {
				imgvWindDirection.setRotation(0);
			}
			if (QivivoApplication.sWind_direction.equalsIgnoreCase("NO")) {
				imgvWindDirection.setRotation(225);
			}
			imgvWindDirection.invalidate();
		}

		// Weather codes are compared ignoring case, so "Rain" picks the rain drawable. An unknown
		// code leaves the previous image in place. sWheather must be non-null.
		if (imgvWeather != null) {
			if (QivivoApplication.sWheather.equalsIgnoreCase("cloud")) {
				imgvWeather.setImageDrawable(getResources().getDrawable(
						R.drawable.cloud));
			}
			if (QivivoApplication.sWheather.equalsIgnoreCase("fog")) {
				imgvWeather.setImageDrawable(getResources().getDrawable(
						R.drawable.fog));
			}
			if (QivivoApplication.sWheather.equalsIgnoreCase("rain")) {
				imgvWeather.setImageDrawable(getResources().getDrawable(
						R.drawable.rain));
			}
			if (QivivoApplication.sWheather.equalsIgnoreCase("soleil")) {
				imgvWeather.setImageDrawable(getResources().getDrawable(
						R.drawable.sun));
			}
			if (QivivoApplication.sWheather.equalsIgnoreCase("storm")) {
				imgvWeather.setImageDrawable(getResources().getDrawable(
						R.drawable.storm));
			}
			if (QivivoApplication.sWheather.equalsIgnoreCase("brightness")) {
				imgvWeather.setImageDrawable(getResources().getDrawable(
						R.drawable.brightness));
			}
			if (QivivoApplication.sWheather.equalsIgnoreCase("snow")) {
				imgvWeather.setImageDrawable(getResources().getDrawable(
						R.drawable.snow));
			}
			imgvWeather.invalidate();
		}
	}
}
