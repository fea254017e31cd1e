/*
 * After logging in, a long press on the first vehicle in the status list must open that vehicle's
 * parameter screen, headed by its name and showing the parameters the service returns.
 */
package pl.renretra.autolog;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CarParamsActivityTest extends ServiceTestBase {

	@Test
	public void LongPressShowsVehicleParamsUnderItsName() throws Exception {
		StatusListActivity list = LogIn();
		// Calls the long-click listener directly with a null row view, which the handler must
		// tolerate.
		list.mStatusList.getOnItemLongClickListener().onItemLongClick(list.mStatusList, null, 0, 0);
		CarParamsActivity params = Robolectric.buildActivity(CarParamsActivity.class, NextStarted(list)).setup().get();
		assertEquals("Ciężarówka 1", ((TextView)params.findViewById(R.id.textViewCarName)).getText().toString());

		ListView rows = (ListView)params.findViewById(R.id.listViewCarParams);
		// The parameter list gets its adapter only once the service reply arrives, so the test
		// polls for it.
		WaitFor(() -> rows.getAdapter() != null);
		assertEquals(7, rows.getAdapter().getCount());
		// Row 1 holds the registration number, matching the vehicle loaded at login.
		View row = rows.getAdapter().getView(1, null, rows);
		assertEquals("Nr rejestracyjny", ((TextView)row.findViewById(R.id.summary_value_name)).getText().toString());
		assertEquals("WR 12345", ((TextView)row.findViewById(R.id.summary_value_val)).getText().toString());
	}
}
