/*
 * Sets and cancels a holiday absence through the date and time pickers of the Mes vacances tab,
 * and checks that bad date pairs are refused with the app's alert and leave the service untouched.
 * It then walks the seven days of the demo home's programme on the Mes programmes tab and switches
 * to its other programme. Pickers are driven through their dialogs, and the service's data is read
 * back to see what each click sent.
 */
package com.solravo.qivivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.solravo.qivivo.activity.HomeActivity;
import com.solravo.qivivo.fragment.MesProgrammesFragment;
import com.solravo.qivivo.fragment.MesVacancesFragment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The Mes vacances and Mes programmes tabs of the home screen, against the stand-in service. */
public class VacancesProgrammesTest extends AppTestBase {

	private static final int BTN = R.id.btn_vu_prog_temp_valider_annuler;

	/**
	 * Dates one and three days ahead keep the absence in the future at any hour. The screen shows
	 * them as dd/MM/yyyy and HH:mm, while the service writes back yyyy-MM-dd HH:mm.
	 */
	@Test
	public void vacancesPickedWithThePickersArePostedThenCancelled() throws Exception {
		home = signIn("demo", "123456");
		assertTrue(tab(R.id.img_header_mes_vacances) instanceof MesVacancesFragment);
		Calendar from = day(1), to = day(3);
		pickDate(R.id.txt_calendrier_vacances_depart_mvf, from);
		pickTime(R.id.txt_calendrier_heure_vacances_depart_mvf, 9, 30);
		pickDate(R.id.txt_calendrier_vacances_retour_mvf, to);
		pickTime(R.id.txt_calendrier_heure_vacances_retour_mvf, 18, 45);
		assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(from.getTime()), text(R.id.txt_calendrier_vacances_depart_mvf));
		assertEquals("09:30", text(R.id.txt_calendrier_heure_vacances_depart_mvf));
		assertEquals("18:45", text(R.id.txt_calendrier_heure_vacances_retour_mvf));

		click(BTN);
		waitFor("the absence", () -> "Annuler".equals(text(BTN)));
		refresh(); // after the refresh that the answer starts
		SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd");
		JSONObject absence = serviceData().getJSONObject("prog_absence");
		assertEquals(out.format(from.getTime()) + " 09:30", absence.getString("prog_absence_fromdate"));
		assertEquals(out.format(to.getTime()) + " 18:45", absence.getString("prog_absence_todate"));

		click(BTN);
		waitFor("the cancel", () -> serviceData().getJSONObject("prog_absence").length() == 0);
		assertEquals("Valider", text(BTN));
	}

	@Test
	public void vacancesWithBadDatesAreRefusedAndARunningOneCanBeCancelled() throws Exception {
		home = signIn("demo", "123456");
		tab(R.id.img_header_mes_vacances);
		String refused = home.getString(R.string.msg_DateRetourSuppDateDepart);
		// the departure keeps the moment the data came in, which is before now
		pickDate(R.id.txt_calendrier_vacances_retour_mvf, day(2));
		click(BTN);
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(refused, shadowOf(first).getMessage().toString());
		// a departure after that return
		pickDate(R.id.txt_calendrier_vacances_depart_mvf, day(3));
		click(BTN);
		AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
		// A distinct dialog proves the second click raised its own refusal, not that the first
		// alert merely stayed the latest.
		assertNotSame(first, second);
		assertEquals(refused, shadowOf(second).getMessage().toString());
		refresh(); // runs after any post those clicks made
		assertEquals(0, serviceData().getJSONObject("prog_absence").length());

		// an absence already begun, posted with the app's setAbsence
		SimpleDateFormat form = new SimpleDateFormat("yyyyMMddHHmm");
		// Starting an hour ago makes the absence run at once, so the tab must show it as running
		// with Annuler; yyyyMMddHHmm is the form the service parses.
		Calendar begun = Calendar.getInstance();
		begun.add(Calendar.HOUR_OF_DAY, -1);
		home.setAbsence(new BasicNameValuePair("prog_absence_fromdate", form.format(begun.getTime())),
				new BasicNameValuePair("prog_absence_todate", form.format(day(2).getTime())));
		refresh();
		assertEquals("Annuler", text(BTN));
		click(BTN);
		waitFor("the cancel", () -> serviceData().getJSONObject("prog_absence").length() == 0);
	}

	@Test
	public void mesProgrammesShowsEachDayAndPostsTheChosenProgramme() throws Exception {
		home = signIn("demo", "123456");
		waitFor("the programmes", () -> QivivoApplication.dicoProgramme.size() == 2);
		// with accessibility on, the spinner reports its first selection once the screen is up
		shadowOf((AccessibilityManager) home.getSystemService(Context.ACCESSIBILITY_SERVICE)).setEnabled(true);
		Fragment frag = (Fragment) tab(R.id.img_header_mes_programmes);
		assertTrue(frag instanceof MesProgrammesFragment);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Calendar counts Sunday as 1 to Saturday as 7, while the pager starts at Monday: Monday's
		// 2 gives (2+5)%7 = 0 and Sunday's 1 gives 6.
		int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
		assertEquals(today, ((ViewPager) home.findViewById(R.id.viewPager_mes_programmes)).getCurrentItem());
		Spinner spinner = (Spinner) home.findViewById(R.id.spinner_mes_programmes);
		assertEquals(2, spinner.getCount());
		click(R.id.faux_spinner_mes_programmes_actuellement); // the programme row opens the list of names
		ListView names = (ListView) home.findViewById(R.id.liste_choix_prog_acceuil);
		assertEquals(View.VISIBLE, names.getVisibility());
		assertEquals(2, names.getCount());
		click(R.id.faux_spinner_mes_programmes_actuellement);
		assertEquals("Semaine", spinner.getSelectedItem());
		View validate = home.findViewById(BTN);
		// Semaine is the current programme, so validate stays invisible until another one is
		// chosen.
		assertEquals(View.INVISIBLE, validate.getVisibility());
		int[] days = { R.id.txt_prog_lundi, R.id.txt_prog_mardi, R.id.txt_prog_mercredi, R.id.txt_prog_jeudi,
				R.id.txt_prog_vendredi, R.id.txt_prog_samedi, R.id.txt_prog_dimanche };
		for (int d = 0; d < 7; d++) {
			click(days[d]);
			// d from 0 to 4 are Monday to Friday, whose Semaine days share one pattern; 5 and 6
			// share the weekend one.
			if (d < 5) {
				assertDay(frag, d, 3, "06:30  -  08:00", "19.0°");
			} else {
				assertDay(frag, d, 1, "08:00  -  23:00", "20.5°");
			}
		}

		// The position of Télétravail is read from the spinner, so either order of the two names
		// works; choosing it shows validate and that programme's Monday.
		spinner.setSelection("Télétravail".equals(spinner.getItemAtPosition(0)) ? 0 : 1);
		idle();
		assertEquals(View.VISIBLE, validate.getVisibility());
		assertDay(frag, 0, 3, "07:30  -  12:00", "19.5°");
		validate.performClick();
		// current_planning 2 is the id the demo home gives Télétravail.
		waitFor("the new planning", () -> service("plannings").getJSONObject("data").getInt("current_planning") == 2);
		// The spinner is looked up again at each poll, so the one on the screen at that moment is
		// read.
		waitFor("the new screen", () -> "Télétravail".equals(
				((Spinner) home.findViewById(R.id.spinner_mes_programmes)).getSelectedItem()));
	}

	/** The first time slot of day d, as the pager's page for it shows it. */
	private static void assertDay(Fragment frag, int d, int slots, String first, String temperature) {
		// The tag has the form android:switcher:<pager id>:<position>, so day d is the page at
		// position d.
		Fragment page = frag.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager_mes_programmes + ":" + d);
		ListView list = (ListView) page.getView().findViewById(R.id.list_vu_mes_prog_lisy_to_suck);
		assertEquals(slots, list.getAdapter().getCount());
		// With no view to recycle, getView builds the first row afresh, as the list would show it.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(first, ((TextView) row.findViewById(R.id.txt_qivivo_prog)).getText().toString());
		assertEquals(temperature, ((TextView) row.findViewById(R.id.txt_qivivo_prog_image)).getText().toString());
	}

	/**
	 * Moves by whole days and keeps the current time of day.
	 */
	private static Calendar day(int fromToday) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, fromToday);
		return c;
	}

	/**
	 * Calendar and DatePickerDialog both count months from 0, so the month passes through
	 * unchanged.
	 */
	private void pickDate(int id, Calendar c) {
		click(id);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private void pickTime(int id, int hour, int minute) {
		click(id);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}
}
