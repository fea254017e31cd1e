/*
 * Opens a report route on the map and checks its line, its start and stop markers, and paging
 * between routes with the menu arrows. It also checks that a map screen created with no route
 * draws nothing and shows 0 / 0.
 */
package pl.renretra.autolog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Window;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;

public class MapReportActivityTest extends ServiceTestBase {

	@Test
	public void RouteWithStartAndStopMarkersAndNextPreviousRoute() throws Exception {
		ReportFilterActivity report = Report();
		((ListView)report.findViewById(R.id.listViewRoutes)).performItemClick(null, 0, 0);
		MapReportActivity activity = Robolectric.buildActivity(MapReportActivity.class, NextStarted(report)).setup().get();
		GoogleMap map = ((SupportMapFragment)activity.getSupportFragmentManager().findFragmentById(R.id.map_report)).getMap();

		// The polyline is drawn once the route's points arrive, so the test waits for it. Route 1
		// has 5 points.
		WaitFor(() -> map.getPolylines().size() == 1);
		assertEquals(5, map.getPolylines().get(0).getPoints().size());
		// Marker 0 is the route's start and marker 1 its stop. Their snippets begin with Początek
		// and Koniec.
		Marker start = map.getMarkers().get(0), stop = map.getMarkers().get(1);
		assertEquals("Ciężarówka 1", start.getTitle());
		assertEquals(52.2297, start.getPosition().latitude, 1e-9);
		assertTrue(start.getSnippet().startsWith("Początek: "));
		assertEquals(51.95, stop.getPosition().latitude, 1e-9);
		assertTrue(stop.getSnippet().startsWith("Koniec: "));
		assertEquals("1 / 2", activity.ActionMenu.findItem(R.id.menu_map_report_zoom).getTitle());

		// The right arrow moves to route 2 of 2, which has 4 points. The same start marker object
		// moves to 51.95, where route 1 stopped.
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.menu_map_report_right));
		WaitFor(() -> map.getPolylines().get(0).getPoints().size() == 4);
		assertEquals(51.95, start.getPosition().latitude, 1e-9);
		assertEquals("2 / 2", activity.ActionMenu.findItem(R.id.menu_map_report_zoom).getTitle());

		// The left arrow returns to route 1 and its 5 points immediately, and the zoom item's
		// title tracks the position.
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.menu_map_report_left));
		assertEquals(5, map.getPolylines().get(0).getPoints().size());
		assertEquals("1 / 2", activity.ActionMenu.findItem(R.id.menu_map_report_zoom).getTitle());
	}

	@Test
	public void RecreatedWithoutRouteShowsEmptyMap() {
		// Clearing the static fields builds the screen as if it had been recreated with no route
		// handed to it.
		MapReportActivity.RoutesList = new ArrayList<RSLOTResult.Route>();
		MapReportActivity.CurrentRoute = null;
		MapReportActivity activity = Robolectric.buildActivity(MapReportActivity.class).setup().get();
		GoogleMap map = ((SupportMapFragment)activity.getSupportFragmentManager().findFragmentById(R.id.map_report)).getMap();
		assertEquals(0, map.getPolylines().size());
		assertEquals("0 / 0", activity.ActionMenu.findItem(R.id.menu_map_report_zoom).getTitle());
	}
}
