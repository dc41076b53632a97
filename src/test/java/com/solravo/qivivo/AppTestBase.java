/*
 * Shared harness for Robolectric tests. Before each test it resets the app's static session state
 * and starts StandInThermostatService on PORT; after it, it takes every activity it started
 * through its lifecycle and stops the service. Helpers sign in through the real login screen, open
 * HomeActivity and wait for its first data, and read the service's current state over HTTP, so
 * tests can compare what the screen shows with what the service holds. waitFor drives the main
 * looper while background tasks answer.
 */
package com.solravo.qivivo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.solravo.qivivo.activity.HomeActivity;
import com.solravo.qivivo.activity.LoginActivity;
import com.solravo.qivivo.stubs.StandInThermostatService;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the stand-in service for each test, and drives the app's own screens against it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * HomeScreenTest also builds its login address on this port, so both must use the same value.
	 */
	protected static final int PORT = 8087;
	protected StandInThermostatService service;
	protected HomeActivity home;
	/**
	 * Every controller built by start, so stopService can end each one even when a test failed
	 * midway.
	 */
	private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

	@Before
	public void startService() {
		// the app keeps its state in static fields, which outlive one test
		QivivoApplication.userInfo = null;
		QivivoApplication.CURRENT_STATE = 0;
		QivivoApplication.CURRENT_PROG = 0;
		QivivoApplication.sThermostatType = null;
		QivivoApplication.listAlert.clear();
		QivivoApplication.dicoProgramme.clear();
		QivivoApplication.has_vacances_encours = false;
		service = StandInThermostatService.start(PORT);
	}

	@After
	public void stopService() {
		for (ActivityController<?> c : controllers) {
			try {
				// pause, stop, destroy in lifecycle order; the catch lets the loop go on to the
				// other controllers and on to service.stop().
				c.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already finished
			}
		}
		service.stop();
	}

	protected <A extends Activity> A start(Class<A> cls, Intent intent) {
		// setup() creates, starts, resumes and shows the activity; idle() then runs whatever those
		// steps posted to the main looper before the activity is handed back.
		ActivityController<A> c = Robolectric.buildActivity(cls, intent).setup();
		controllers.add(c);
		idle();
		return c.get();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, as background answers come in. */
	protected static void waitFor(String what, Callable<Boolean> condition) {
		// Ten seconds of wall time; the looper is idled before every check, so results posted by
		// background tasks that have finished are seen.
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				idle();
				if (condition.call()) {
					return;
				}
				assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
				// 20 ms between checks gives background threads time to progress without a busy
				// spin.
				Thread.sleep(20);
			}
		} catch (Exception e) {
			// An exception from the condition, such as a failed read of the service, fails the
			// test at once instead of being retried; the timeout's AssertionError is an Error, so
			// it passes through untouched.
			throw new AssertionError(e);
		}
	}

	protected LoginActivity startLogin() {
		// The launcher intent for the package, so LoginActivity starts with the same intent that
		// the launcher icon sends.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return start(LoginActivity.class, launch);
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Signs in through the login screen and opens the home screen that it starts. */
	protected HomeActivity signIn(String user, String password) {
		final LoginActivity login = startLogin();
		type(login, R.id.edTxt_login_identifiant, user);
		type(login, R.id.edTxt_login_pswd, password);
		login.findViewById(R.id.btn_login_Valider).performClick();
		final Intent[] next = new Intent[1];
		// The intent is kept in next[0] as soon as it appears, because Robolectric's
		// getNextStartedActivity takes it off the queue.
		waitFor("HomeActivity to start", () -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
		return openHome(next[0]);
	}

	/** Opens the home screen and waits for its first data. */
	protected HomeActivity openHome(Intent intent) {
		final HomeActivity home = start(HomeActivity.class, intent);
		// Done once CURRENT_STATE has left 7 and the fragment container holds a child, so the
		// first answer has chosen and shown a screen.
		waitFor("the first data", () -> QivivoApplication.CURRENT_STATE != 7 && home.findViewById(R.id.fragment_container) != null
				&& ((android.view.ViewGroup) home.findViewById(R.id.fragment_container)).getChildCount() > 0);
		return home;
	}

	/** The service's address for a read of the signed-in home: "data" or "plannings". */
	protected static String path(String what) {
		com.solravo.qivivo.tools.UserInfo u = QivivoApplication.userInfo;
		// Needs a signed-in userInfo; with server URL S it gives S/data/token/house/user, and a
		// null userInfo throws NullPointerException.
		return u.getsServeurURL() + "/" + what + "/" + u.getsToken() + "/" + u.getsUserHouseID() + "/" + u.getsUserID();
	}

	protected static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream(); Scanner sc = new Scanner(in, "UTF-8")) {
			// The \\A delimiter makes next() return the whole body at once; an empty body throws
			// NoSuchElementException.
			return sc.useDelimiter("\\A").next();
		}
	}

	/** What the service holds now for the signed-in home, as its read of that kind gives it. */
	protected static JSONObject service(String what) throws Exception {
		return new JSONObject(get(path(what)));
	}

	protected static JSONObject serviceData() throws Exception {
		return service("data");
	}

	/** Opens a header tab of the home screen and gives the fragment that it shows. */
	protected Object tab(int id) {
		click(id);
		// click() has already idled the looper, so the fragment transaction started by the tab is
		// committed before the lookup.
		return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	protected void click(int id) {
		home.findViewById(id).performClick();
		idle();
	}

	protected String text(int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	/** The app's own data refresh; AsyncTasks run one at a time, so it also waits for earlier posts. */
	protected void refresh() {
		// home must be set first; an AsyncTask is FINISHED only after its onPostExecute has run,
		// so the screen is updated when the wait ends.
		AsyncTask<?, ?, ?> task = home.new GetDataTask().execute();
		waitFor("the data", () -> task.getStatus() == AsyncTask.Status.FINISHED);
	}
}
