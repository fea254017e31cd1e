/*
 * Shows a settings screen whose entries all come from the preferences XML resource. The loading
 * call is deprecated on PreferenceActivity, which is why onCreate suppresses that warning.
 */
package pl.renretra.autolog;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The "remember" checkboxes that MainActivity reads: checkbox_id, checkbox_user, checkbox_pass.
 */
public class AutologSettingsActivity extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
