/*
 * Opens the speed chart by long-pressing the first route of the report, checks the header and the
 * plotted series, and then steps to the next route and around back to the first.
 */
package pl.renretra.autolog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jjoe64.graphview.GraphView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ChartActivityTest extends ServiceTestBase {

	private static GraphView.GraphViewData[] Data(LinearLayout layout) {
		// The chart layout's first child is the graph, and its first series holds the plotted
		// points.
		return ((GraphView)layout.getChildAt(0)).getSeries().get(0).getValues();
	}

	@Test
	public void SpeedOverDistanceChartAndNextPreviousRoute() throws Exception {
		ReportFilterActivity report = Report();
		ListView routes = (ListView)report.findViewById(R.id.listViewRoutes);
		routes.getOnItemLongClickListener().onItemLongClick(routes, null, 0, 0);
		ChartActivity chart = Robolectric.buildActivity(ChartActivity.class, NextStarted(report)).setup().get();
		TextView routeNr = (TextView)chart.findViewById(R.id.textViewRouteNrCnt);
		assertEquals("Ciężarówka 1", ((TextView)chart.findViewById(R.id.car_name)).getText().toString());
		assertEquals("Warszawa, Marszałkowska", ((TextView)chart.findViewById(R.id.start_poz_ch)).getText().toString());
		assertEquals("Odcinek\n1 / 2", routeNr.getText().toString());

		LinearLayout layout = (LinearLayout)chart.findViewById(R.id.chart_layout);
		// The graph is added once the route's points arrive, so the test waits until the layout
		// has exactly one child.
		WaitFor(() -> layout.getChildCount() == 1);
		GraphView.GraphViewData[] data = Data(layout);
		// one value per step between the route's 5 points: distance so far, speed capped at Vmax
		assertEquals(4, data.length);
		// The last x value is the total distance, 34 km, the same figure the route list shows for
		// this route.
		assertEquals(34.0, data[3].valueX, 0.5);
		for (int i = 0; i < data.length; i++)
			assertTrue(data[i].valueY > 0 && data[i].valueY <= 80);

		// Next moves from route 1 of 2 to route 2, whose series has 3 values. A second next wraps
		// from the last route back to the first.
		chart.findViewById(R.id.btn_next).performClick();
		assertEquals("Odcinek\n2 / 2", routeNr.getText().toString());
		WaitFor(() -> Data(layout).length == 3);
		chart.findViewById(R.id.btn_next).performClick();
		assertEquals("Odcinek\n1 / 2", routeNr.getText().toString());
		// Back on the first route, its 4-value series is checked without waiting.
		assertEquals(4, Data(layout).length);
	}
}
