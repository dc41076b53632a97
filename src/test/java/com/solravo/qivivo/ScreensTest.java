/*
 * Signs in once with the QTC account and once with the QST one, and for each puts every fragment
 * of the app in turn into HomeActivity's container. It checks that each fragment builds a view and
 * that this view is the one the container holds.
 */
package com.solravo.qivivo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.solravo.qivivo.activity.HomeActivity;
import com.solravo.qivivo.fragment.*;

import org.junit.Test;

/** HomeActivity opens, and each fragment of the app can be shown in its container. */
public class ScreensTest extends AppTestBase {

	@Test
	public void everyFragmentShowsInTheContainer() throws Exception {
		for (String user : new String[] { "demo", "qst" }) {
			HomeActivity home = signIn(user, user.equals("demo") ? "123456" : "654321");
			// Only a QTC home waits for its programmes; for a QST home the first term is already
			// true.
			waitFor("the programmes", () -> !QivivoApplication.isQTC() || QivivoApplication.dicoProgramme.size() > 0);
			Class<?>[] all = { AbsenceFragment.class, AcceuilFragment.class, AcceuilFragment2.class, DimancheFragment.class,
					JarriveFragment.class, JarriveFragmentShow.class, JeRentreFragment.class, JeudiFragment.class,
					LoadFragment.class, LundiFragment.class, ManuelFragment.class, ManuelFragmentShow.class, MardiFragment.class,
					MercrediFragment.class, MesProgrammesFragment.class, MesVacancesFragment.class, ProgTemporaireFragment.class,
					SamediFragment.class, VendrediFragment.class };
			for (Class<?> cls : all) {
				// newInstance() needs each fragment to have a public no-argument constructor.
				Fragment f = (Fragment) cls.newInstance();
				home.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, f).commitNow();
				idle();
				assertNotNull(cls.getSimpleName(), f.getView());
				assertSame(cls.getSimpleName(), f.getView(), ((ViewGroup) home.findViewById(R.id.fragment_container)).getChildAt(0));
			}
		}
	}
}
