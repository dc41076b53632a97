/*
 * Signs in as demo and checks that the home screen splits the service's set point 20.0 into "20."
 * and "0°" and enables the temporary programme tab.
 */
package com.solravo.qivivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.solravo.qivivo.activity.HomeActivity;

import org.junit.Test;

/** Starts the app from its launcher and signs in against the stand-in service. */
public class StartAppTest extends AppTestBase {

	@Test
	public void signInShowsTheSetPointOfTheService() {
		HomeActivity home = signIn("demo", "123456");
		assertEquals(1, QivivoApplication.CURRENT_STATE);
		TextView consigne = (TextView) home.findViewById(R.id.txt_temp_consigne);
		TextView decimal = (TextView) home.findViewById(R.id.txt_temp_consigne_dec);
		assertEquals("20.", consigne.getText().toString());
		assertEquals("0°", decimal.getText().toString());
		assertTrue(home.findViewById(R.id.img_header_prog_temporaire).isEnabled());
	}
}
