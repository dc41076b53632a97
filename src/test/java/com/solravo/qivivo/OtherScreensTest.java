/*
 * Puts fragments that HomeActivity does not show by itself into its fragment container by hand and
 * drives them through their buttons after a sign-in. It then checks both the texts the screens
 * show and the home data the service returns. show() commits at once so the fragment's view
 * exists. Each click() lets the main thread run what the click posted before anything is read. The
 * manual and arrival tests each set something and cancel it, the weather test only reads, and the
 * absence test ends in one post.
 */
package com.solravo.qivivo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solravo.qivivo.activity.HomeActivity;
import com.solravo.qivivo.fragment.AbsenceFragment;
import com.solravo.qivivo.fragment.AcceuilFragment2;
import com.solravo.qivivo.fragment.JarriveFragment;
import com.solravo.qivivo.fragment.JarriveFragmentShow;
import com.solravo.qivivo.fragment.ManuelFragment;
import com.solravo.qivivo.fragment.ManuelFragmentShow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;

/** The fragments that HomeActivity does not show itself, put in its container by a caller. */
public class OtherScreensTest extends AppTestBase {

	/**
	 * commitNow() runs the transaction before returning, so the fragment's view is already built
	 * when text() or click() use it; replace() drops whatever fragment held the container.
	 */
	private static <F extends Fragment> F show(HomeActivity home, F fragment) {
		home.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitNow();
		return fragment;
	}

	private static String text(Fragment f, int id) {
		return ((TextView) f.getView().findViewById(id)).getText().toString();
	}

	/** Clicks the view of the fragment that shows this label. */
	private static void click(Fragment f, String label) {
		ArrayList<View> found = new ArrayList<View>();
		f.getView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		// Requiring exactly one match makes a label that is missing, or shared by two views, fail
		// here instead of clicking nothing or the wrong view; the label doubles as the assertion
		// message.
		assertEquals(label, 1, found.size());
		found.get(0).performClick();
		idle();
	}

	private static void click(Fragment f, int id) {
		f.getView().findViewById(id).performClick();
		idle();
	}

	/**
	 * The step sizes show in the numbers. Plus, plus, minus moves 20.0 up one step to 20.5, so a
	 * step is 0.5. One minus on the timing turns 2h30 into 2h15, so a step is 15 minutes, which
	 * reaches the service as 135 minutes.
	 */
	@Test
	public void manualScreensSetAndCancelATemporaryTemperature() throws Exception {
		HomeActivity home = signIn("demo", "123456");
		ManuelFragment manuel = show(home, new ManuelFragment());
		assertEquals("20.0°", text(manuel, R.id.txt_sub_jarriveShow_temperature));
		assertEquals("2h", text(manuel, R.id.txt_sub_manuelShow_timing_heure));
		assertEquals("30", text(manuel, R.id.txt_sub_manuelShow_timing_min));
		click(manuel, R.id.img_sub_manuel_PlusTemp);
		click(manuel, R.id.img_sub_manuel_PlusTemp);
		click(manuel, R.id.img_sub_manuel_MoinsTemp);
		click(manuel, R.id.img_sub_manuel_MoinsTiming);
		assertEquals("20.5°", text(manuel, R.id.txt_sub_jarriveShow_temperature));
		assertEquals("15", text(manuel, R.id.txt_sub_manuelShow_timing_min));
		click(manuel, home.getString(R.string.Valider));
		assertEquals(5, QivivoApplication.CURRENT_STATE);
		waitFor("the temporary temperature", () -> serviceData().getDouble("tcons") == 20.5);
		assertEquals(135, serviceData().getJSONObject("manual").getInt("manual_duration"));

		// a new ManuelFragment starts from the set point, now 20.5, and 2h30; it leaves 2h15 here
		click(show(home, new ManuelFragment()), R.id.img_sub_manuel_MoinsTiming);
		ManuelFragmentShow shown = show(home, new ManuelFragmentShow());
		assertEquals("20.5°", text(shown, R.id.txt_sub_jarriveShow_temperature));
		assertEquals("2h", text(shown, R.id.txt_sub_manuelShow_timing_heure));
		assertEquals("15", text(shown, R.id.txt_sub_manuelShow_timing_min));
		// The service reports heating ON when the set point is more than 0.5 above the indoor
		// temperature: 20.5 against the demo home's 19.2 is 1.3 above.
		assertEquals(home.getString(R.string.En_chauffe), text(shown, R.id.txt_Chauffe_baisse));
		click(shown, home.getString(R.string.Annuler));
		waitFor("the cancel", () -> !serviceData().getJSONObject("manual").has("manual_duration"));
		// The cancel gives back the set point held before the manual period, 20.0, not the 20.5 it
		// ran with.
		assertEquals(20.0, serviceData().getDouble("tcons"), 0);
		assertEquals(2, QivivoApplication.CURRENT_STATE);
	}

	/**
	 * The service keeps a comming_soon block while the return runs, so its presence proves the
	 * post and its absence proves the cancel.
	 */
	@Test
	public void arrivalScreensSetAndCancelTheReturnHome() throws Exception {
		HomeActivity home = signIn("qst", "654321");
		JarriveFragment jarrive = show(home, new JarriveFragment());
		click(jarrive, R.id.btn_vu_je_rentre_une_heure);
		waitFor("the arrival", () -> serviceData().has("comming_soon"));
		assertEquals(60, serviceData().getJSONObject("comming_soon").getInt("manual_duration"));

		JarriveFragmentShow shown = show(home, new JarriveFragmentShow());
		assertEquals("19.0°", text(shown, R.id.txt_sub_jarriveShow_temperature));
		assertEquals("moins d'une heure", text(shown, R.id.txt_sub_manuelShow_timing_heure_details));
		// The qst home's set point 19.0 is more than 0.5 under its indoor 20.6, so the service
		// reports heating OFF.
		assertEquals(home.getString(R.string.En_baisse), text(shown, R.id.txt_Chauffe_baisse));
		click(shown, home.getString(R.string.Annuler));
		waitFor("the cancel", () -> !serviceData().has("comming_soon"));
	}

	/**
	 * Every value comes from the demo home's data: outdoor 8, wind speed 12, weather cloud and
	 * wind direction SO, which the screen shows as a rotation of 135.
	 */
	@Test
	public void outdoorScreenShowsTheWeather() {
		HomeActivity home = signIn("demo", "123456");
		AcceuilFragment2 f = show(home, new AcceuilFragment2());
		assertEquals("8°", text(f, R.id.txt_actuellement_tempOut_footer));
		assertEquals("12", text(f, R.id.txt_actuellement_vent_footer));
		ImageView weather = (ImageView) f.getView().findViewById(R.id.img_actuellement_meteo_footer);
		assertEquals(R.drawable.cloud, shadowOf(weather.getDrawable()).getCreatedFromResId());
		ImageView wind = (ImageView) f.getView().findViewById(R.id.img_header_weather);
		assertEquals(View.VISIBLE, wind.getVisibility());
		assertEquals(135f, wind.getRotation(), 0);
	}

	/** The absence screen of a signed-in home, with no slot chosen yet. */
	private AbsenceFragment absenceScreen() {
		HomeActivity home = signIn("demo", "123456");
		// the slots chosen on an earlier screen are kept in static fields
		QivivoApplication.dateDepartHour = 0;
		QivivoApplication.dateRetourHour = 0;
		return show(home, new AbsenceFragment());
	}

	/**
	 * The footer keeps the incomplete image while either side still lacks its day or its part of
	 * the day, and turns complete only once all four are chosen. The absence then reaches the
	 * service with the morning as 06:00 and the evening as 18:00.
	 */
	@Test
	public void absenceScreenSendsTheAbsenceOnceComplete() throws Exception {
		AbsenceFragment f = absenceScreen();
		ImageView footer = (ImageView) f.getView().findViewById(R.id.img_Footer_Absence);
		click(f, R.id.btn_absence_dep_deux_jours_va2);
		assertSame(HomeActivity.drawAbsenceIncomplet, footer.getDrawable());
		click(f, R.id.btn_absence_dep_matin_va2);
		click(f, R.id.btn_absence_ret_deux_jours_va2);
		assertSame(HomeActivity.drawAbsenceIncomplet, footer.getDrawable());
		click(f, R.id.btn_absence_ret_soir_va2);
		assertSame(HomeActivity.drawAbsenceComplet, footer.getDrawable());
		waitFor("the absence", () -> serviceData().getJSONObject("prog_absence").has("prog_absence_fromdate"));
		String day = new SimpleDateFormat("yyyy-MM-dd").format(QivivoApplication.calendarDeuxJours.getTime());
		JSONObject absence = serviceData().getJSONObject("prog_absence");
		assertEquals(day + " 06:00", absence.getString("prog_absence_fromdate"));
		assertEquals(day + " 18:00", absence.getString("prog_absence_todate"));
	}

	/**
	 * Choosing tomorrow for the return must clear a morning chosen before it, in the button and in
	 * dateRetourHour; two more taps on tomorrow, off and on again, must not bring the morning
	 * back.
	 */
	@Test
	public void returnTomorrowLeavesTheMorningSlotUnchosen() throws Exception {
		AbsenceFragment f = absenceScreen();
		View morning = f.getView().findViewById(R.id.btn_absence_ret_matin_va2);
		click(f, R.id.btn_absence_ret_matin_va2);
		click(f, R.id.btn_absence_ret_demain_va2);
		assertFalse(morning.isSelected());
		assertEquals(0, QivivoApplication.dateRetourHour);
		click(f, R.id.btn_absence_ret_demain_va2);
		click(f, R.id.btn_absence_ret_demain_va2);
		assertFalse(morning.isSelected());
	}
}
