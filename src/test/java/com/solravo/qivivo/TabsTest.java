/*
 * Drives the temporary programme and Je rentre tabs of the home screen. Each test checks what the
 * buttons send to the service and what the tab shows once the answer is back. In every flow a
 * second click on the same button cancels what the first set.
 */
package com.solravo.qivivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;

import com.solravo.qivivo.activity.HomeActivity;
import com.solravo.qivivo.fragment.JeRentreFragment;
import com.solravo.qivivo.fragment.ProgTemporaireFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The temporary programme and Je rentre tabs of the home screen, against the stand-in service. */
public class TabsTest extends AppTestBase {

	/**
	 * Validates, and cancels once a programme runs; its text, Valider or Annuler, tells which.
	 */
	private static final int BTN = R.id.btn_vu_prog_temp_valider_annuler;

	/**
	 * Taps go past both ends to prove the bounds. 40 downs from 20.0 stop at 7.0, 60 ups stop at
	 * 35.0, and 27 downs give 35.0 − 13.5 = 21.5, so a step is 0.5. The timing moves in 15-minute
	 * steps: it floors at 0h15 and tops out at 6h00, although 30 ups would reach 7h45. 15 downs
	 * from 6h00 then leave 2h15, the 135 minutes sent.
	 */
	@Test
	public void temporaryProgrammeStepsWithinBoundsPostsAndCancels() throws Exception {
		home = signIn("demo", "123456");
		assertTrue(tab(R.id.img_header_prog_temporaire) instanceof ProgTemporaireFragment);
		assertEquals("20.0°", text(R.id.txt_vu_prog_temp_temperature));
		assertEquals("2h30", text(R.id.txt_vu_prog_temp_timing));
		tap(R.id.rl_vu_prog_temp_moins, 40);
		assertEquals("7.0°", text(R.id.txt_vu_prog_temp_temperature)); // the service's hg
		tap(R.id.rl_vu_prog_temp_plus, 60);
		assertEquals("35.0°", text(R.id.txt_vu_prog_temp_temperature));
		tap(R.id.rl_vu_prog_temp_moins, 27);
		assertEquals("21.5°", text(R.id.txt_vu_prog_temp_temperature));
		tap(R.id.rl_prog_temp_timing_moins, 20);
		assertEquals("0h15", text(R.id.txt_vu_prog_temp_timing));
		tap(R.id.rl_vu_prog_temp_timing_plus, 30);
		assertEquals("6h00", text(R.id.txt_vu_prog_temp_timing));
		tap(R.id.rl_prog_temp_timing_moins, 15);
		assertEquals("2h15", text(R.id.txt_vu_prog_temp_timing));

		click(BTN);
		waitFor("the running programme", () -> "Annuler".equals(text(BTN)));
		refresh(); // after the refresh that the answer starts
		JSONObject manual = serviceData().getJSONObject("manual");
		assertEquals(21.5, manual.getDouble("manual_temperature"), 0);
		assertEquals(135, manual.getInt("manual_duration"));
		assertEquals("21.5°", text(R.id.txt_vu_prog_temp_temperature));
		assertEquals("2h15", text(R.id.txt_vu_prog_temp_timing));
		assertEquals(View.GONE, home.findViewById(R.id.img_vu_prog_temp_plus).getVisibility());

		click(BTN);
		waitFor("the cancel", () -> serviceData().getJSONObject("manual").length() == 0
				&& "Valider".equals(text(BTN)));
	}

	@Test
	public void jeRentreQtcShiftsTheNextTimeslotAtThePickedTimeAndCancels() throws Exception {
		home = signIn("demo", "123456");
		assertTrue(tab(R.id.img_header_je_rentre) instanceof JeRentreFragment);
		JSONObject next = serviceData().getJSONObject("next_period");
		assertEquals(next.getString("next_period_begin_hm"), text(R.id.txt_vu_je_rentre_plage_horraire));
		assertEquals(String.valueOf(next.getDouble("next_period_temperature")), text(R.id.txt_vu_je_rentre_temperature));

		click(R.id.txt_vu_je_rentre_decalage);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(7, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("7:05", text(R.id.txt_vu_je_rentre_decalage));

		click(R.id.btn_vu_je_rentre_VALIDE_PLUS);
		waitFor("the shift", () -> "Annuler".equals(text(R.id.btn_vu_je_rentre_VALIDE_PLUS)));
		assertEquals("07:05", serviceData().getJSONObject("shift_period").getString("next_period_begin_hm"));
		assertEquals(View.GONE, home.findViewById(R.id.rl_vu_je_rentre_decaler_a).getVisibility());

		click(R.id.btn_vu_je_rentre_VALIDE_PLUS);
		waitFor("the cancel", () -> !serviceData().has("shift_period")
				&& "Valider".equals(text(R.id.btn_vu_je_rentre_VALIDE_PLUS)));
	}

	@Test
	public void jeRentreQstPostsEachDurationShowsTheTimeLeftAndCancels() throws Exception {
		home = signIn("qst", "654321");
		assertEquals(View.GONE, home.findViewById(R.id.img_header_mes_programmes).getVisibility()); // QTC only
		assertTrue(tab(R.id.img_header_je_rentre) instanceof JeRentreFragment);
		int[] buttons = { R.id.btn_vu_je_rentre_trente_min, R.id.btn_vu_je_rentre_une_heure,
				R.id.btn_vu_je_rentre_deux_heures, R.id.btn_vu_je_rentre_trois_heures };
		int[] minutes = { 30, 60, 120, 180 };
		View cancel = home.findViewById(R.id.btn_vu_je_rentre_annuler_qtc);
		for (int i = 0; i < buttons.length; i++) {
			assertEquals(View.GONE, cancel.getVisibility());
			click(buttons[i]);
			waitFor("the return", () -> serviceData().has("comming_soon"));
			assertEquals(minutes[i], serviceData().getJSONObject("comming_soon").getInt("manual_duration"));
			refresh();
			// Right after the post the service rounds the time left up to whole minutes, which is
			// still the full duration, so one hour reads "60 minutes".
			assertEquals(minutes[i] + " minutes", text(R.id.txt_vu_je_rentre_timing));
			assertEquals(View.VISIBLE, cancel.getVisibility());
			assertFalse(home.findViewById(buttons[i]).isEnabled());
			cancel.performClick();
			waitFor("the cancel", () -> !serviceData().has("comming_soon") && cancel.getVisibility() == View.GONE);
		}
	}

	private void tap(int id, int times) {
		for (int i = 0; i < times; i++) {
			click(id);
		}
	}
}
