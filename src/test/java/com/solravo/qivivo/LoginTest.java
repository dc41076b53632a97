/*
 * Drives LoginActivity against StandInThermostatService: the launcher form, sign-in by the Enter
 * key and by the demo button, field and credential errors, a service that does not answer, and a
 * restart that restores the saved session. Each success is detected by waiting for the intent that
 * LoginActivity starts, then by checking the session held in QivivoApplication and in the default
 * shared preferences. Failures are checked by the messages shown and by no activity being started.
 */
package com.solravo.qivivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.solravo.qivivo.activity.HomeActivity;
import com.solravo.qivivo.activity.LoginActivity;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The login screen against the stand-in service. */
public class LoginTest extends AppTestBase {

	private static Intent waitForHome(final LoginActivity login) {
		final Intent[] next = new Intent[1];
		// The intent is kept as soon as it appears, because each call to getNextStartedActivity
		// takes it off the queue.
		waitFor("HomeActivity to start", () -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
		// The started activity must be HomeActivity, not just any activity.
		assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	@Test
	public void launcherShowsTheLoginForm() {
		LoginActivity login = startLogin();
		// All four controls are shown at launch, when no session is saved.
		for (int id : new int[] { R.id.edTxt_login_identifiant, R.id.edTxt_login_pswd, R.id.btn_login_Valider, R.id.btn_login_Demo }) {
			assertEquals(View.VISIBLE, login.findViewById(id).getVisibility());
		}
	}

	@Test
	public void enterKeySignsInAndSavesTheSession() {
		LoginActivity login = startLogin();
		type(login, R.id.edTxt_login_identifiant, "qst");
		type(login, R.id.edTxt_login_pswd, "654321");
		// Enter on the password field submits the form without the button being clicked.
		login.findViewById(R.id.edTxt_login_pswd).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitForHome(login);
		// On success login finishes and saves qst's user id, 1002, and the token that userInfo now
		// holds.
		assertTrue(login.isFinishing());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(login);
		assertEquals("1002", prefs.getString(login.getString(R.string.PREF_userID), ""));
		assertEquals(QivivoApplication.userInfo.getsToken(), prefs.getString(login.getString(R.string.PREF_userToken), ""));
	}

	@Test
	public void oneTapOnDemoSignsInOnceWithTheDemoAccount() throws Exception {
		LoginActivity login = startLogin();
		// AsyncTasks run one at a time: the sign-in waits behind this one until the tap is handled
		CountDownLatch tapped = new CountDownLatch(1);
		// Runs on AsyncTask's serial executor and blocks it until tapped counts down, so the
		// sign-in cannot start until then.
		AsyncTask.execute(() -> {
			try {
				tapped.await();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		});
		View demo = login.findViewById(R.id.btn_login_Demo);
		// A real tap: down, then up 10 ms later, at (1,1).
		demo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		demo.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
		// 100 ms of main looper time lets any second click or delayed handler fire while the
		// sign-in is still blocked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		tapped.countDown();
		waitForHome(login);
		// The demo button signs in with the demo account, whose id is 1001.
		assertEquals("demo", QivivoApplication.userInfo.getsUserName());
		assertEquals("1001", QivivoApplication.userInfo.getsUserID());
		// and this one ends after any second sign-in
		FutureTask<Void> after = new FutureTask<Void>(() -> null);
		AsyncTask.execute(after);
		// get() returns only after every earlier task on the serial executor has run; after that,
		// no second HomeActivity start may be queued.
		after.get();
		idle();
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void emptyFieldsShowAnErrorAndSendNothing() {
		LoginActivity login = startLogin();
		// Only the identifiant is filled, so the password field gets the empty-field error.
		type(login, R.id.edTxt_login_identifiant, "demo");
		login.findViewById(R.id.btn_login_Valider).performClick();
		idle();
		String empty = login.getString(R.string.TAG_ERROR_chps_vide);
		assertEquals(empty, String.valueOf(((EditText) login.findViewById(R.id.edTxt_login_pswd)).getError()));
		// Then the reverse case; in neither case is a session set or an activity started.
		type(login, R.id.edTxt_login_identifiant, "");
		type(login, R.id.edTxt_login_pswd, "123456");
		login.findViewById(R.id.btn_login_Valider).performClick();
		idle();
		assertEquals(empty, String.valueOf(((EditText) login.findViewById(R.id.edTxt_login_identifiant)).getError()));
		assertNull(QivivoApplication.userInfo);
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void wrongPasswordAndUnknownUserKeepTheForm() {
		final LoginActivity login = startLogin();
		type(login, R.id.edTxt_login_identifiant, "demo");
		// A known user with a wrong password shows only the password message.
		type(login, R.id.edTxt_login_pswd, "000000");
		login.findViewById(R.id.btn_login_Valider).performClick();
		waitFor("the password message", () -> login.findViewById(R.id.txt_login_pswd_incorrect).getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, login.findViewById(R.id.txt_login_user_incorrect).getVisibility());

		// An unknown user shows only the user message, and the form comes back after the answer.
		type(login, R.id.edTxt_login_identifiant, "nobody");
		login.findViewById(R.id.btn_login_Valider).performClick();
		waitFor("the user message", () -> login.findViewById(R.id.txt_login_user_incorrect).getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, login.findViewById(R.id.txt_login_pswd_incorrect).getVisibility());
		waitFor("the form back", () -> login.findViewById(R.id.login_form).getVisibility() == View.VISIBLE);

		// the address carries the name and password as two parts of its path
		type(login, R.id.edTxt_login_identifiant, "demo");
		// /, ? and # must be escaped so the path keeps its two parts; the service then answers a
		// wrong password rather than something else.
		type(login, R.id.edTxt_login_pswd, "12/34?5#6");
		login.findViewById(R.id.btn_login_Valider).performClick();
		waitFor("the password message", () -> login.findViewById(R.id.txt_login_pswd_incorrect).getVisibility() == View.VISIBLE);
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void noAnswerShowsTheConnectionDialog() {
		// Stopped before the tap, so the sign-in gets no answer and the dialog shows the
		// connection error.
		service.stop();
		LoginActivity login = startLogin();
		login.findViewById(R.id.btn_login_Demo).performClick();
		waitFor("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(login.getString(R.string.msg_pb_connexion), shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Erreur : "));
		// Started again, so stopService after the test has a running service to stop.
		service = com.solravo.qivivo.stubs.StandInThermostatService.start(PORT);
	}

	@Test
	public void restartRestoresTheSavedSession() {
		LoginActivity login = startLogin();
		login.findViewById(R.id.btn_login_Demo).performClick();
		waitForHome(login);
		String token = QivivoApplication.userInfo.getsToken();

		// a new start of the process: the static session is gone, the preferences stay
		QivivoApplication.userInfo = null;
		QivivoApplication.typeFaceOxygen = null;
		// onCreate runs again as at process start: it must load the typeface and rebuild userInfo
		// from the preferences.
		RuntimeEnvironment.getApplication().onCreate();
		assertNotNull(QivivoApplication.typeFaceOxygen);
		assertEquals(token, QivivoApplication.userInfo.getsToken());
		LoginActivity again = startLogin();
		// With a saved session LoginActivity finishes at once and starts HomeActivity.
		assertTrue(again.isFinishing());
		assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}
}
