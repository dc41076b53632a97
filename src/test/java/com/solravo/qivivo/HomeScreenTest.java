/*
 * Drives HomeActivity end to end against StandInThermostatService. Each test signs in through the
 * login screen, then changes the service by pressing the screen's controls or by posting forms
 * with the app's own session, refreshes, and checks both the views and what the service now holds.
 * Other tests make the token stale with a second login, or remove the network through the
 * ConnectivityManager shadow, and check that the app signs in again, sends held presses or shows
 * its dialogs. Static session state is reset by AppTestBase, so the order of the tests does not
 * matter.
 */
package com.solravo.qivivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solravo.qivivo.activity.HomeActivity;
import com.solravo.qivivo.activity.LoginActivity;
import com.solravo.qivivo.fragment.JeRentreFragment;
import com.solravo.qivivo.fragment.ProgTemporaireFragment;
import com.solravo.qivivo.tools.ProgQivivo;
import com.solravo.qivivo.tools.UserInfo;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The home screen and its session, against the stand-in service. */
public class HomeScreenTest extends AppTestBase {


	@Test
	public void liveDataFillsTheScreenAndFollowsTheService() throws Exception {
		home = signIn("demo", "123456");
		// Values from the demo account's first data answer; the interior temperature is split into
		// its whole part with a point, "19.", and its decimal with a degree sign, "2°".
		assertEquals("8°", text(R.id.txt_actuellement_tempOut_footer));
		assertEquals("19.", text(R.id.txt_temp_interieur));
		assertEquals("2°", text(R.id.txt_temp_interieur_dec));
		assertEquals("12", text(R.id.txt_actuellement_vent_footer));
		assertEquals(View.VISIBLE, shown(R.id.img_header_weather));
		assertEquals(135f, home.findViewById(R.id.img_header_weather).getRotation(), 0f);
		ImageView picture = (ImageView) home.findViewById(R.id.img_actuellement_meteo_footer);
		assertEquals(R.drawable.cloud, shadowOf(picture.getDrawable()).getCreatedFromResId());
		assertEquals("20.", text(R.id.txt_temp_consigne));
		assertEquals(View.VISIBLE, shown(R.id.rl_actuellement_chauffe));
		assertEquals(View.GONE, shown(R.id.txtv_infoMessage));
		assertTrue(home.findViewById(R.id.img_header_je_rentre).isEnabled());

		// Changed outside the app: a manual set point of 18.5, then an absence window that spans
		// the present, so it is running now.
		post("/set_temperature", "manual_temperature", "18.5");
		post("/set_absence", "prog_absence_fromdate", "202001010000", "prog_absence_todate", "209912310000");
		// Waits until the screen shows "18.", the whole part of 18.5; the decimal "5°" comes from
		// the same refresh.
		refresh(() -> "18.".equals(text(R.id.txt_temp_consigne)));
		assertEquals("5°", text(R.id.txt_temp_consigne_dec));
		// An absence in progress hides the heating block and shows the info message, which names
		// the absence's end.
		assertEquals(View.GONE, shown(R.id.rl_actuellement_chauffe));
		assertEquals(View.VISIBLE, shown(R.id.txtv_infoMessage));
		assertEquals("Absence en cours jusqu'au 2099-12-31 00:00", text(R.id.txtv_infoMessage));
	}

	@Test
	public void firstAnswerOpensTheScreenOfTheRunningProgramme() throws Exception {
		signIn("demo", "123456");
		// A temporary range of 22.5 for 90 minutes, set before reopening, so the first answer of
		// the new HomeActivity already carries it.
		post("/set_temperature_range", "manual_temperature", "22.5", "manual_duration", "90");
		// reopenHome returns the fragment that the first answer chose: ProgTemporaireFragment
		// here, with CURRENT_STATE 5.
		assertTrue(reopenHome() instanceof ProgTemporaireFragment);
		assertEquals(5, QivivoApplication.CURRENT_STATE);
		assertEquals("22.5°", text(R.id.txt_vu_prog_temp_temperature));
		// Cancelling the range and then shifting the next timeslot with hi 0645 leaves the Je
		// rentre case, so the next reopen shows JeRentreFragment with state 3.
		post("/cancel_temperature_range");
		post("/shift_next_timeslot", "hi", "0645");
		assertTrue(reopenHome() instanceof JeRentreFragment);
		assertEquals(3, QivivoApplication.CURRENT_STATE);
	}

	@Test
	public void qtcPlusMinusStepTheSetPointDownToTheMinimum() throws Exception {
		// the step and the minimum (hg) must come from the service's answer
		QivivoApplication.iTemperatureStep = 1.0;
		QivivoApplication.iMinTemperature = 5.0;
		home = signIn("demo", "123456");
		press(R.id.ll_plus);
		assertEquals("20.", text(R.id.txt_temp_consigne));
		assertEquals("5°", text(R.id.txt_temp_consigne_dec));
		// The screen changes at once, but the service only holds 20.5 once the post has arrived,
		// so this waits on the service.
		waitForServiceSetPoint(20.5);
		press(R.id.ll_moins);
		press(R.id.ll_moins);
		// Two steps of 0.5 down from 20.5 give 19.5.
		waitForServiceSetPoint(19.5);

		post("/set_temperature", "manual_temperature", "7");
		refresh(() -> QivivoApplication.iTemperatureCONSIGNE == 7.0);
		// At 7 one more step down is refused: screen and iTemperatureCONSIGNE stay at 7, not 6.5,
		// so the floor is the answer's and not the preset 5.0.
		press(R.id.ll_moins);
		assertEquals("7.", text(R.id.txt_temp_consigne));
		assertEquals(7.0, QivivoApplication.iTemperatureCONSIGNE, 0);
	}

	@Test
	public void qtcSetPointCancelsTemporaryProgrammeOrJeRentreFirst() throws Exception {
		home = signIn("demo", "123456");
		// A range of 22 makes CURRENT_PROG 1 once refreshed.
		post("/set_temperature_range", "manual_temperature", "22", "manual_duration", "90");
		refresh(() -> QivivoApplication.CURRENT_PROG == 1);
		press(R.id.ll_plus);
		// One step up must give 22.5 on the service, and manual_duration must be gone, so the
		// press cancelled the range as well as setting the point.
		waitFor("the programme cancelled, 22.5 set", () -> serviceData().optDouble("tcons") == 22.5
				&& !serviceData().getJSONObject("manual").has("manual_duration"));

		// With Je rentre running CURRENT_PROG is 2; one step down from 22.5 must set 22 and also
		// remove shift_period on the service.
		post("/shift_next_timeslot", "hi", "0645");
		refresh(() -> QivivoApplication.CURRENT_PROG == 2);
		press(R.id.ll_moins);
		waitFor("Je rentre cancelled, 22 set", () -> serviceData().optDouble("tcons") == 22.0
				&& !serviceData().has("shift_period"));
	}

	@Test
	public void qstPlusMinusPostStepsAndShowTheHeatingState() throws Exception {
		// The qst account shows a word in place of a number, with no decimal part and no alert
		// icon.
		home = signIn("qst", "654321");
		assertEquals("Arrêt", text(R.id.txt_temp_consigne));
		assertEquals(View.GONE, shown(R.id.txt_temp_consigne_dec));
		assertEquals(View.INVISIBLE, actionBarView(R.id.img_header_alert).getVisibility());
		// Three presses are posted one step at a time; the service ends at 20.5, after which a
		// refresh shows "Maintien".
		press(R.id.ll_plus);
		press(R.id.ll_plus);
		press(R.id.ll_plus);
		waitForServiceSetPoint(20.5);
		refresh(() -> "Maintien".equals(text(R.id.txt_temp_consigne)));
		// One step down from 20.5 gives 20.0 on the service.
		press(R.id.ll_moins);
		waitForServiceSetPoint(20.0);
	}

	@Test
	public void programmeChoicePostsCurrentPlanningAndReadsAgain() throws Exception {
		home = signIn("demo", "123456");
		ListView list = (ListView) home.findViewById(R.id.liste_choix_prog_acceuil);
		// The selector row appears only after the programmes have been read, so the names are set
		// once that read is done.
		waitFor("the programme selector", () -> shown(R.id.faux_spinner_mes_programmes_actuellement) == View.VISIBLE);
		// the current programme's name as a row's text hands it back: equal, another object
		QivivoApplication.sselectedProgName = new String("Semaine");
		QivivoApplication.sselectedProgName_SCREEN = new String("Semaine");
		refresh();
		assertEquals("Semaine", text(R.id.tatoo));
		// The list holds the other programmes only: one row, Télétravail, while Semaine is
		// current.
		assertEquals(1, list.getCount());
		assertEquals("Télétravail", list.getItemAtPosition(0));
		home.findViewById(R.id.faux_spinner_mes_programmes_actuellement).performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
		ProgQivivo before = QivivoApplication.dicoProgramme.get("Semaine");
		// The row is built by the list's adapter and clicked, as a tap on it would do.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// The click posts the new current planning and reads the programmes again; a new
		// ProgQivivo object under Semaine shows that this read has finished.
		waitFor("the programmes read again", () -> QivivoApplication.dicoProgramme.get("Semaine") != before);
		assertEquals("Télétravail", text(R.id.tatoo));
		assertEquals("Semaine", list.getItemAtPosition(0));
		// The service's plannings read now gives planning 2 as the current one.
		assertEquals(2, new JSONObject(get(path("plannings"))).getJSONObject("data").getInt("current_planning"));

		// another client sets the current programme back: the row and the list follow the service
		post("/set_current_planning", "current", "1");
		// Kept to tell when GetProgTask has replaced the map's entry with one from the new read.
		ProgQivivo chosen = QivivoApplication.dicoProgramme.get("Semaine");
		home.new GetProgTask().execute();
		waitFor("the programmes read again", () -> QivivoApplication.dicoProgramme.get("Semaine") != chosen);
		// The refresh then redraws the row and the list from the programmes just read.
		refresh();
		assertEquals("Semaine", text(R.id.tatoo));
		assertEquals(View.VISIBLE, shown(R.id.faux_spinner_mes_programmes_actuellement));
		assertEquals(1, list.getCount());
		assertEquals("Télétravail", list.getItemAtPosition(0));
	}

	@Test
	public void drawerShowsUserAndAlertsAndLogsOut() throws Exception {
		home = signIn("demo", "123456");
		// The demo account has an alert, so the header shows its icon.
		assertEquals(View.VISIBLE, actionBarView(R.id.img_header_alert).getVisibility());
		actionBarView(R.id.img_header_settings).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // slides in at the next drawing
		View decor = home.getWindow().getDecorView();
		// Drawing the whole window runs the drawer's slide, so isDrawerVisible can see it open.
		decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
		assertTrue(((DrawerLayout) home.findViewById(R.id.drawer_layout)).isDrawerVisible(Gravity.RIGHT));
		ListView rows = (ListView) home.findViewById(R.id.drawer);
		// Three rows: the user name, one alert row and the logout row.
		assertEquals(3, rows.getCount());
		assertEquals("demo", row(rows, 0).getText().toString());

		// An alert row opens a dialog that shows that alert's label.
		rows.performItemClick(row(rows, 1), 1, 1);
		assertEquals("Piles faibles : pensez à remplacer les piles du thermostat",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Kept before logout, since path reads the token and ids from userInfo.
		String data = path("data");
		rows.performItemClick(row(rows, 2), 2, 2);
		// Logout finishes home, starts LoginActivity, clears the saved token, and tells the
		// service, after which a read with the old token answers TOKEN_INVALID.
		assertLoginScreen();
		assertEquals("", savedToken());
		waitFor("the logout on the service", () -> get(data).contains("TOKEN_INVALID"));
	}

	@Test
	public void invalidTokenOnReadOrPostSignsInAgainAndSendsThePost() throws Exception {
		// After the first programme read no poll runs on its own, so only the reads this test
		// starts touch the service.
		signInAndReadProgrammes();
		String old = QivivoApplication.userInfo.getsToken();
		// The second login makes the app's token stale; the next read gets TOKEN_INVALID, signs in
		// again and must save the new token.
		signInElsewhere();
		refresh(() -> !old.equals(QivivoApplication.userInfo.getsToken()));
		assertEquals(QivivoApplication.userInfo.getsToken(), savedToken());
		// Stale again, this time on a post: the press must sign in again and still deliver 20.5.
		signInElsewhere();
		press(R.id.ll_plus);
		waitForServiceSetPoint(20.5);
	}

	@Test
	public void pressDuringSignInAgainIsHeldBackAndSent() throws Exception {
		signInAndReadProgrammes();
		signInElsewhere();
		HomeActivity.GetDataTask read = home.new GetDataTask();
		read.execute();
		read.get(); // its TOKEN_INVALID answer waits on the main looper; the press is queued behind it
		// waitForServiceSetPoint proves that the press, held during the new sign-in, reached the
		// service once it ended.
		new Handler(Looper.getMainLooper()).post(() -> press(R.id.ll_plus));
		waitForServiceSetPoint(20.5);
	}

	@Test
	public void unknownHousingOrCustomerReturnsToLogin() throws Exception {
		home = signIn("demo", "123456");
		String housing = QivivoApplication.userInfo.getsUserHouseID();
		// An unknown housing id makes the press's post fail in a way that sends the app back to
		// the login screen.
		QivivoApplication.userInfo.setsUserHouseID("9999");
		pressAndExpectLogin();
		// Restored and home reopened, so the unknown customer case starts from a working session.
		QivivoApplication.userInfo.setsUserHouseID(housing);
		reopenHome();
		QivivoApplication.userInfo.setsUserID("9999");
		pressAndExpectLogin();
	}

	@Test
	public void pollsWithoutNetworkShowTheirDialogs() throws Exception {
		signInAndReadProgrammes();
		noNetwork();
		// With no network the data poll shows its dialog at once, before any background thread
		// runs.
		home.new GetDataTask().execute();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		home.new GetDataTask().execute();
		assertSame(dialog, ShadowDialog.getLatestDialog()); // asked once only
		// btn_reessayer dismisses the dialog, so the programme poll asks again, this time through
		// the "Réseau désactivé" alert.
		dialog.findViewById(R.id.btn_reessayer).performClick();
		home.new GetProgTask().execute(); // asked again after Reessayer
		assertTrue(networkDialogShown());
		// The alert's positive button opens the wireless settings.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
		// btn_deconnecter on the first dialog finishes home.
		dialog.findViewById(R.id.btn_deconnecter).performClick();
		assertTrue(home.isFinishing());
	}

	@Test
	public void signInAgainWithoutNetworkShowsTheNetworkDialog() throws Exception {
		signInAndReadProgrammes();
		signInElsewhere();
		home.new GetDataTask().execute();
		noNetwork(); // gone before the TOKEN_INVALID answer comes back
		waitFor("the network dialog", HomeScreenTest::networkDialogShown);
		// The network alert's negative button finishes home.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(home.isFinishing());
	}

	@Test
	public void signInAgainRunsOnceTheNetworkIsBack() throws Exception {
		signInAndReadProgrammes();
		signInElsewhere();
		ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so that the same network can be restored once the dialog is shown.
		NetworkInfo network = cm.getActiveNetworkInfo();
		home.new GetDataTask().execute();
		noNetwork();
		waitFor("the network dialog", HomeScreenTest::networkDialogShown);
		// With the network back, one press must run the pending sign-in and then deliver its set
		// point.
		shadowOf(cm).setActiveNetworkInfo(network);
		press(R.id.ll_plus);
		waitForServiceSetPoint(20.5);
	}

	private static void waitForServiceSetPoint(double t) {
		// optDouble gives NaN when tcons is missing, and NaN never equals t, so the wait goes on.
		waitFor(t + " on the service", () -> serviceData().optDouble("tcons") == t);
	}

	private int shown(int id) {
		return home.findViewById(id).getVisibility();
	}

	private View actionBarView(int id) {
		// The header icons are looked up inside the action bar's custom view.
		return home.getSupportActionBar().getCustomView().findViewById(id);
	}

	private static TextView row(ListView rows, int position) {
		// A fresh row from the adapter; the cast holds because MenuLazyAdapter makes its rows as
		// TextViews.
		return (TextView) rows.getAdapter().getView(position, null, rows);
	}

	private static boolean networkDialogShown() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// String.valueOf turns a null title into "null", which never matches, so a titleless alert
		// counts as not shown.
		return alert != null && alert.isShowing() && "Réseau désactivé".equals(String.valueOf(shadowOf(alert).getTitle()));
	}

	private void press(int id) {
		View v = home.findViewById(id);
		// A down then an up at (0,0), both at time 0, sent straight to the view rather than
		// through performClick.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	private void pressAndExpectLogin() {
		press(R.id.ll_plus);
		// Waits on isFinishing, since the failed post only returns to login once its answer
		// arrives.
		waitFor("the login screen", home::isFinishing);
		assertLoginScreen();
	}

	private void assertLoginScreen() {
		assertTrue(home.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	private String savedToken() {
		// Gives an empty string when no token is stored, as after logout.
		return PreferenceManager.getDefaultSharedPreferences(home).getString("PREF_userToken", "");
	}

	private void refresh(Callable<Boolean> until) {
		// Unlike AppTestBase.refresh, this waits on a condition of the screen or state rather than
		// on the task's status.
		home.new GetDataTask().execute();
		waitFor("the refreshed data", until);
	}

	/** Returns the screen that the first answer shows. */
	private Object reopenHome() {
		// A plain intent without extras; openHome waits for the first data before the fragment is
		// read.
		home = openHome(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
		return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	/** After the first programme read no poll is due for 29 s. */
	private void signInAndReadProgrammes() {
		home = signIn("demo", "123456");
		// dicoProgramme is cleared before each test, so a non-empty map means the first programme
		// read has finished.
		waitFor("the programmes", () -> !QivivoApplication.dicoProgramme.isEmpty());
	}

	/** A new login to the same account makes the app's token stale. */
	private static void signInElsewhere() throws Exception {
		get("http://localhost:" + PORT + "/login/demo/123456");
	}

	private static void noNetwork() {
		// Clears only the shadow's active network, so getActiveNetworkInfo returns null from here
		// on.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
	}

	/** A change made on the service, outside the app, with the app's session. */
	private static void post(String path, String... fields) throws Exception {
		UserInfo u = QivivoApplication.userInfo;
		// Fields are joined without URL encoding, so values must not hold & or =; post(path,
		// "manual_temperature", "18.5") gives the three session fields and then
		// &manual_temperature=18.5.
		String form = "token=" + u.getsToken() + "&customer_uid=" + u.getsUserID() + "&housing_uid=" + u.getsUserHouseID();
		// fields are name and value pairs; an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < fields.length; i += 2) {
			form += "&" + fields[i] + "=" + fields[i + 1];
		}
		HttpURLConnection c = (HttpURLConnection) new URL(u.getsServeurURL() + path).openConnection();
		// With output enabled HttpURLConnection sends the request as a POST once the body is
		// written.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes("UTF-8"));
		}
		// Reading the body waits for the answer; it must contain "success", so a change the
		// service refuses fails the test here.
		assertTrue(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("success"));
	}
}
