/*
 * Runs a report for the first vehicle and checks the route rows, the summary rows, and which
 * screen a tap or a long press on a route opens, with the data passed to it.
 */
package pl.renretra.autolog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class ReportFilterActivityTest extends ServiceTestBase {

	private static String Text(View row, int id) {
		return ((TextView)row.findViewById(id)).getText().toString();
	}

	@Test
	public void ReportListsRoutesAndSummaryAndOpensRouteMapOrChart() throws Exception {
		ReportFilterActivity report = Report();
		ListView routes = (ListView)report.findViewById(R.id.listViewRoutes);
		assertEquals(2, routes.getAdapter().getCount());
		View row = routes.getAdapter().getView(0, null, routes);
		// The first route row shows the start and stop places, its top speed and its distance with
		// units and one decimal.
		assertEquals("Warszawa, Marszałkowska", Text(row, R.id.route_position_from));
		assertEquals("Góra Kalwaria, Pijarska", Text(row, R.id.route_position_to));
		assertEquals("80.0 km/h", Text(row, R.id.route_vmax));
		assertEquals("34.0 km", Text(row, R.id.route_distance));

		ListView summary = (ListView)report.findViewById(R.id.listViewSummary);
		// The summary has 4 rows. The first is the route count, matching the 2 routes listed.
		assertEquals(4, summary.getAdapter().getCount());
		row = summary.getAdapter().getView(0, null, summary);
		assertEquals("Liczba tras", Text(row, R.id.summary_value_name));
		assertEquals("2", Text(row, R.id.summary_value_val));

		// A tap on route 1 sets MapReportActivity's statics, so CurrentRoute is that exact list
		// element.
		routes.performItemClick(null, 1, 0);
		assertEquals(MapReportActivity.class.getName(), NextStarted(report).getComponent().getClassName());
		assertEquals(1, MapReportActivity.VehicleID);
		assertSame(MapReportActivity.RoutesList.get(1), MapReportActivity.CurrentRoute);

		// A long press on route 0 opens the chart with vehicle 1 as an extra. The list's second
		// route carries id 102.
		routes.getOnItemLongClickListener().onItemLongClick(routes, null, 0, 0);
		Intent chart = NextStarted(report);
		assertEquals(ChartActivity.class.getName(), chart.getComponent().getClassName());
		assertEquals(1, chart.getIntExtra("VehicleID", 0));
		assertEquals(102, ChartActivity.RoutesList.get(1).ID);
		assertSame(ChartActivity.RoutesList.get(0), ChartActivity.CurrentRoute);
	}
}
