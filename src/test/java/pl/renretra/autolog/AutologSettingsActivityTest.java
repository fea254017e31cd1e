/*
 * Checks the remember-password setting end to end. After logging in and opening the settings from
 * the menu, it clears the password checkbox. A fresh login screen must then fill the login name
 * but not the stored password, and a refused login with another password must leave the stored
 * password as it was.
 */
package pl.renretra.autolog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AutologSettingsActivityTest extends ServiceTestBase {

	@SuppressWarnings("deprecation")
	@Test
	public void UncheckedPasswordIsNeitherFilledNorSaved() throws Exception {
		StatusListActivity list = LogIn();
		shadowOf(list).clickMenuItem(R.id.menu_settings);
		// NextStarted returns the intent the menu click started, so the settings screen is built
		// from that exact intent.
		AutologSettingsActivity settings = Robolectric.buildActivity(AutologSettingsActivity.class, NextStarted(list)).setup().get();
		CheckBoxPreference pass = (CheckBoxPreference)settings.findPreference("checkbox_pass");
		assertEquals(true, pass.isChecked());
		pass.setChecked(false);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The login name is still filled because its own checkbox stays checked.
		assertEquals("demo", ((EditText)main.findViewById(R.id.user_login)).getText().toString());
		EditText psswd = (EditText)main.findViewById(R.id.user_psswd);
		assertNotEquals("tajne", psswd.getText().toString());

		// The service refuses "inne", and the test waits for the query-error toast before reading
		// preferences. This shows the unchecked password was not saved over "tajne".
		psswd.setText("inne");
		main.findViewById(R.id.btn_login).performClick();
		CharSequence error = main.getText(R.string.query_error);
		WaitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("tajne", PreferenceManager.getDefaultSharedPreferences(main).getString("text_pass", ""));
	}
}
