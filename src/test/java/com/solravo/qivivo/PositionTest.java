/*
 * Places a GPS fix on the phone, signs in and gives HomeActivity's window focus, then reads the
 * service's answers to the position posts out of the PostTask log. The tests cover a post sent
 * once focus comes, a post held while offline and sent after its token went stale, and the
 * settings alert when the phone has no position.
 */
package com.solravo.qivivo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.solravo.qivivo.activity.HomeActivity;
import com.solravo.qivivo.activity.LoginActivity;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowViewRootImpl;

/** HomeActivity posts the phone's position to the service once its window has focus. */
public class PositionTest extends AppTestBase {

	/**
	 * The exact body the service sends back for a position post; its other posts answer with a
	 * status key instead.
	 */
	private static final String SUCCESS = "{\"state\":\"success\"}";

	/** The window gets its focus after onResume, as on a phone (setup() gives none). */
	private static void focus(Activity a) {
		ShadowViewRootImpl root = Shadow.extract(a.getWindow().getDecorView().getViewRootImpl());
		root.callWindowFocusChanged(true);
		idle();
	}

	private static void placePhone(double latitude, double longitude) {
		// The permission, an enabled GPS provider and a simulated fix together give the app a
		// position; the third test, which skips this, shows what happens without one.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(latitude);
		l.setLongitude(longitude);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(l);
	}

	/** The service's answers to the position posts, as PostTask logs them. */
	private static List<String> gpsAnswers() {
		List<String> answers = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PostTask")) {
			// Only lines with this exact prefix count. Each is cut from its first brace so the
			// JSON answer remains, and a matching line with no brace would throw.
			if (item.msg.startsWith("iTypePost = 6\t <>  result = ")) {
				answers.add(item.msg.substring(item.msg.indexOf('{')).trim());
			}
		}
		return answers;
	}

	private static boolean logged(String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(HomeActivity.class.getCanonicalName())) {
			if (item.msg.equals(message)) return true;
		}
		return false;
	}

	@Test
	public void signInPostsThePositionOnceTheWindowHasFocus() {
		// a longitude above 90 is refused as a latitude, so crossed values would fail
		placePhone(48.85, 120.5);
		HomeActivity home = signIn("demo", "123456");
		// No answer before focus: signIn alone must not send the position.
		assertEquals(0, gpsAnswers().size());
		focus(home);
		waitFor("the position post", () -> !gpsAnswers().isEmpty());
		assertEquals(Arrays.asList(SUCCESS), gpsAnswers());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void positionTakenOfflineGoesOutWithTheCurrentTokenOnceOnline() throws Exception {
		placePhone(48.85, 2.35);
		LoginActivity login = startLogin();
		type(login, R.id.edTxt_login_identifiant, "demo");
		type(login, R.id.edTxt_login_pswd, "123456");
		login.findViewById(R.id.btn_login_Valider).performClick();
		Intent[] next = new Intent[1];
		waitFor("HomeActivity to start", () -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		HomeActivity home = start(HomeActivity.class, next[0]);
		focus(home);
		waitFor("the post to wait", () -> logged(" GPS Post mis en attente ..."));
		// the account signs in elsewhere: the token that the waiting post holds is now stale
		new URL("http://localhost:" + PORT + "/login/demo/123456").openStream().close();
		shadowOf(cm).setActiveNetworkInfo(network);
		home.new GetDataTask().execute();
		// its TOKEN_INVALID answer signs in again: the waiting post, then a new one
		waitFor("the two posts", () -> gpsAnswers().size() >= 2);
		assertEquals(Arrays.asList(SUCCESS, SUCCESS), gpsAnswers());
	}

	@Test
	public void withoutAPositionTheLocationSettingsAreOffered() {
		HomeActivity home = signIn("qst", "654321");
		focus(home);
		waitFor("the settings alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
		assertEquals(0, gpsAnswers().size());
	}
}
