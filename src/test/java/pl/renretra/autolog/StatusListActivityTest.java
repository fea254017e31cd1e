/*
 * Drives StatusListActivity after a real login against the service. It checks that a row shows the
 * vehicle's name, place, speed, icon and an unchecked box. It checks that after 31 s of fake time
 * all vehicles are due and the next statuslist request clears them. It also checks that tapping a
 * row selects that vehicle and opens the map, while the menu opens settings and the report.
 */
package pl.renretra.autolog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

import java.time.Duration;

public class StatusListActivityTest extends ServiceTestBase {

	@Test
	public void RowsFromStatusAllThenTickRefreshesDueVehicles() throws Exception {
		StatusListActivity list = LogIn();
		// A null convertView makes the adapter build row 2, the third vehicle, as the list itself
		// would.
		View row = list.mStatusList.getAdapter().getView(2, null, list.mStatusList);
		assertEquals("Dostawczy 3", ((TextView)row.findViewById(R.id.textViewLarge_item_custom)).getText().toString());
		assertEquals("Świdnik", ((TextView)row.findViewById(R.id.textViewSmall_item_custom)).getText().toString());
		assertEquals("0 km/h ", ((TextView)row.findViewById(R.id.textViewSpeed_item_custom)).getText().toString());
		assertNotNull(((ImageView)row.findViewById(R.id.imageView_item_custom)).getDrawable());
		assertFalse(((CheckBox)row.findViewById(R.id.checkBox_car_item_custom)).isChecked());
		assertEquals(Vehicle.StatusEnum.ALARM1, VehicleList.Get().GetAll().get(2).GetStatus());

		// 31 s on every status is due; the 10 s tick asks fn=statuslist for them
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertEquals("1,2,3,4", VehicleList.Get().StatusToRefresh());
		// The due list empties only after the statuslist reply has been applied, so WaitFor keeps
		// pumping the looper until then.
		WaitFor(() -> VehicleList.Get().StatusToRefresh().isEmpty());
	}

	@Test
	public void TapSelectsAndOpensMapMenuOpensSettingsAndReport() throws Exception {
		StatusListActivity list = LogIn();
		list.mStatusList.performItemClick(null, 1, 0);
		assertTrue(VehicleList.Get().GetAll().get(1).Selected);
		// Each NextStarted takes the intent started by the action just before it, so the checks
		// must follow the order of the clicks.
		assertEquals(MapStatusActivity.class.getName(), NextStarted(list).getComponent().getClassName());

		shadowOf(list).clickMenuItem(R.id.menu_settings);
		assertEquals(AutologSettingsActivity.class.getName(), NextStarted(list).getComponent().getClassName());
		shadowOf(list).clickMenuItem(R.id.menu_report);
		assertEquals(ReportFilterActivity.class.getName(), NextStarted(list).getComponent().getClassName());
	}
}
