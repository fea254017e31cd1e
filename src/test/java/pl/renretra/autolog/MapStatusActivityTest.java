/*
 * Opens the map for the second vehicle in the status list and checks its marker, camera zoom and
 * history trail. It then toggles the map type twice and checks that tapping the marker's info
 * window opens that vehicle's parameters.
 */
package pl.renretra.autolog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Window;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

public class MapStatusActivityTest extends ServiceTestBase {

	@Test
	public void SelectedVehicleHasMarkerAndTrailMapTypeTogglesInfoWindowOpensParams() throws Exception {
		StatusListActivity list = LogIn();
		// the device has been up over 30 s, so the trail is due at the first tick
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		// Row 1 is the vehicle with id 2, titled Bus 2, as the intent extra checked at the end
		// confirms.
		list.mStatusList.performItemClick(null, 1, 0);
		MapStatusActivity activity = Robolectric.buildActivity(MapStatusActivity.class, NextStarted(list)).setup().get();
		GoogleMap map = ((SupportMapFragment)activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();

		assertEquals(1, map.getMarkers().size());
		Marker marker = map.getMarkers().get(0);
		assertEquals("Bus 2", marker.getTitle());
		assertEquals(51.45, marker.getPosition().latitude, 1e-9);
		// The camera centres on the single marker at zoom 11.
		assertEquals(11.0f, map.getCameraPosition().zoom, 0);
		// the current position, then the 7 points of fn=lead, newest first
		WaitFor(() -> map.getPolylines().get(0).getPoints().size() == 8);
		// The last trail point is the oldest of the history points.
		assertEquals(51.4027, map.getPolylines().get(0).getPoints().get(7).latitude, 1e-9);

		// The map-type item switches between hybrid and normal, and each press also changes the
		// item's title.
		RoboMenuItem type = new RoboMenuItem(R.id.menu_map_type);
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, type);
		assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
		assertEquals(activity.getString(R.string.menu_map_type2), type.getTitle());
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, type);
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
		assertEquals(activity.getString(R.string.menu_map_type1), type.getTitle());

		// The info window opens the parameter screen with the vehicle id in the "id" extra.
		map.clickInfoWindow(marker);
		Intent params = NextStarted(activity);
		assertEquals(CarParamsActivity.class.getName(), params.getComponent().getClassName());
		assertEquals(2, params.getIntExtra("id", 0));
	}
}
