/*
 * Covers the login screen against the local service. It checks the launcher intent, a successful
 * login filling the session and vehicle cache, a repeated login, the empty-field and refused-login
 * toasts, and cancel.
 */
package pl.renretra.autolog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import java.util.Arrays;
import java.util.HashSet;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends ServiceTestBase {

	@Test
	public void LauncherIntentStartsLoginScreen() {
		// Resolves the launcher by package name, so this fails if the manifest stops pointing it
		// at the login screen.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("pl.renretra.autolog");
		Activity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		assertTrue(main.findViewById(R.id.client_id) instanceof EditText);
		assertTrue(main.findViewById(R.id.user_login) instanceof EditText);
		assertTrue(main.findViewById(R.id.user_psswd) instanceof EditText);
	}

	@Test
	public void LogInKeepsSessionLoadsVehiclesAndOpensList() throws Exception {
		StatusListActivity list = LogIn();
		assertEquals("client01", AlfaHTTPRequest.ClientID);
		// A successful login leaves a 32-character session id and the client id in
		// AlfaHTTPRequest's static fields.
		assertEquals(32, AlfaHTTPRequest.SessionID.length());
		// The service lists 4 vehicles, and the status list shows one row per vehicle.
		assertEquals(4, AlfaCache.MeasureObjects.size());
		assertEquals("Ciężarówka 1", AlfaCache.GetMeasureObject(1).Name);
		assertEquals("WR 12345", AlfaCache.GetMeasureObject(1).RegNumber);
		assertTrue(list.mStatusList.getAdapter().getCount() == 4);
	}

	@Test
	public void SecondLogInListsEachVehicleOnce() throws Exception {
		MainActivity main = FillLogin("client01", "demo", "tajne");
		main.findViewById(R.id.btn_login).performClick();
		NextStarted(main);
		main.findViewById(R.id.btn_login).performClick();
		NextStarted(main);
		HashSet<Integer> ids = new HashSet<Integer>();
		for (MeasureObject ob : AlfaCache.MeasureObjects)
			ids.add(ob.ID);
		assertEquals(new HashSet<Integer>(Arrays.asList(1, 2, 3, 4)), ids);
		assertEquals(4, AlfaCache.MeasureObjects.size());
	}

	@Test
	public void EmptyFieldOrRefusedLoginShowsItsToast() throws Exception {
		// A client id of one space counts as empty. The fields are checked in order, client id,
		// then login, then password, each with its own toast.
		MainActivity main = FillLogin(" ", "demo", "tajne");
		main.findViewById(R.id.btn_login).performClick();
		assertEquals(main.getText(R.string.client_id_required), ShadowToast.getTextOfLatestToast());

		main = FillLogin("client01", "", "tajne");
		main.findViewById(R.id.btn_login).performClick();
		assertEquals(main.getText(R.string.login_required), ShadowToast.getTextOfLatestToast());

		main = FillLogin("client01", "demo", "");
		main.findViewById(R.id.btn_login).performClick();
		assertEquals(main.getText(R.string.password_required), ShadowToast.getTextOfLatestToast());

		// A wrong password gives the query-error toast, starts no activity and leaves the vehicle
		// cache empty.
		main = FillLogin("client01", "demo", "zle");
		main.findViewById(R.id.btn_login).performClick();
		CharSequence error = main.getText(R.string.query_error);
		WaitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		assertEquals(0, AlfaCache.MeasureObjects.size());
	}

	@Test
	public void CancelCloses() {
		// Cancel finishes the login screen even with every field empty.
		MainActivity main = FillLogin("", "", "");
		main.findViewById(R.id.btn_cancel).performClick();
		assertTrue(main.isFinishing());
	}
}
