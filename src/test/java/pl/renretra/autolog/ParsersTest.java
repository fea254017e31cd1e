/*
 * Feeds hand-written replies straight to each parser, and to the Vehicle and VehicleList models,
 * with no server involved. Each test pairs an accepted shape with a rejected one, which either
 * parses to null or is dropped from the result.
 */
package pl.renretra.autolog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The rules by which the service's replies become the app's data. */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

	@Test
	public void StatusReadsNestedTypedValuesAndDecodesEscapes() {
		// Speed comes from a param of type 2, and the place from type 8 with its position and a
		// pipe-separated description. State 3 maps to ALARM2. Unicode and quote escapes are
		// decoded, so the fourth of six fields reads Łódź.
		VehicleStatusResult res = (VehicleStatusResult)new VehicleStatusParser().Parse("[{\"carID\":7,\"state\":3,"
				+ "\"params\":[{\"type\":2,\"val\":55},{\"type\":8,\"desc\":\"Polska|\\u0142\\u00f3dzkie|90-001|"
				+ "\\u0141\\u00f3d\\u017a|Piotrkowska \\\"A\\\"|\",\"lon\":19.45,\"lat\":51.76}]}]");
		Vehicle v = res.VehicleList.get(0);
		assertEquals(7, v.VehicleID);
		assertEquals(Vehicle.StatusEnum.ALARM2, v.GetStatus());
		// The speed value 55 becomes text with a unit and a trailing space.
		assertEquals("55 km/h ", v.Speed);
		assertEquals("Łódź", v.City);
		assertEquals(51.76, v.Latitude, 0);
		// A reply that is not a JSON array parses to null.
		assertNull(new VehicleStatusParser().Parse("carID=7"));
		// a place of four fields: the city is the last one
		res = (VehicleStatusResult)new VehicleStatusParser().Parse("[{\"carID\":8,\"state\":0,"
				+ "\"params\":[{\"type\":8,\"desc\":\"Polska|mazowieckie|26-600|Radom\",\"lon\":21.15,\"lat\":51.4}]}]");
		assertEquals("Radom", res.VehicleList.get(0).City);
	}

	@Test
	public void VehiclesNeedNumericIdNameAndRegistration() {
		// An entry with a non-numeric carID or no nrRej is dropped, so three entries yield only
		// the first.
		MeasureObResult res = (MeasureObResult)new MeasureObParser().Parse("[{\"carID\":1,\"name\":\"A\",\"nrRej\":\"X1\"},"
				+ "{\"carID\":\"b\",\"name\":\"B\",\"nrRej\":\"X2\"},{\"carID\":3,\"name\":\"C\"}]");
		assertEquals(1, res.MeasureObjects.size());
		assertEquals("X1", res.MeasureObjects.get(0).RegNumber);
		// formatted, with spaces after the colons
		res = (MeasureObResult)new MeasureObParser().Parse("[{\"carID\": 1, \"name\": \"A\", \"nrRej\": \"X1\"}]");
		assertEquals(1, res.MeasureObjects.get(0).ID);
		assertEquals("A", res.MeasureObjects.get(0).Name);
		assertEquals("X1", res.MeasureObjects.get(0).RegNumber);
	}

	@Test
	public void LeadNeedsWholePointTriples() {
		// The list is flat lon,lat,time triples. Two numbers make no whole triple, so vehicle 2 is
		// dropped.
		VehiclesLeadResult res = (VehiclesLeadResult)new VehiclesLeadParser().Parse(
				"[{\"carID\":1,\"list\":\"21.0,52.2,1000,21.1,52.3,1060\"},{\"carID\":2,\"list\":\"21.0,52.2\"}]");
		assertEquals(1, res.VehiclesPoints.size());
		// The second triple 21.1,52.3,1060 gives latitude 52.3 and time 1060.
		Vehicle.HistoryPoint p = res.VehiclesPoints.get(0).Points.get(1);
		assertEquals(52.3, p.Latitude, 0);
		assertEquals(1060, p.UtcTime);
	}

	@Test
	public void ParamsAreNameValuePairsAtAnyDepth() {
		// A name/val pair nested one object deeper still counts, giving two params in list order.
		CarParamsResult res = (CarParamsResult)new CarParamParser().Parse(
				"[{\"name\":\"Stan\",\"val\":\"Postój\"},{\"grupa\":{\"name\":\"Napięcie\",\"val\":\"12 V\"}}]");
		assertEquals(2, res.CarParams.size());
		assertEquals("Napięcie", res.CarParams.get(1).Desc);
		assertEquals("12 V", res.CarParams.get(1).Value);
	}

	/**
	 * Every route runs from 1000 to 2800 seconds, 1800 s long, between the same start and stop
	 * places. Only the id, distance and fuel use vary.
	 */
	private static String Route(int id, String distance, String fuel) {
		return "{\"ID\":" + id + ",\"Start\":1000,\"Stop\":2800,\"Distance\":" + distance + ",\"MaxSpeed\":80,"
				+ "\"LatStart\":52.2,\"LonStart\":21.0,\"LatStop\":52.3,\"LonStop\":21.1,\"LocStartTime\":0,\"LocStopTime\":60,"
				+ "\"LocStartTxt\":\"Polska|maz.||Warszawa|Długa|\",\"LocStopTxt\":\"Niemcy|Berlin|||||\",\"Driver\":\"\","
				+ "\"FuelUsage\":" + fuel + "}";
	}

	@Test
	public void ReportKeepsWholeRoutesAndDaysOfThreeFields() {
		// A null Distance is kept as 0, but a route with null FuelUsage is dropped. The second day
		// has no summary field, so it is dropped too.
		RSLOTResult res = (RSLOTResult)new RSLOTParser().Parse("{\"days\":[{\"date\":0,\"routes\":[" + Route(1, "null", "7.5")
				+ "," + Route(2, "12.5", "null") + "],\"summary\":\"1 trasa\"},{\"date\":86400,\"routes\":[]}],"
				+ "\"summary\":[{\"name\":\"Droga\",\"val\":\"0 km\"}]}");
		assertEquals(1, res.Days.size());
		assertEquals("1 trasa", res.Days.get(0).Summary);
		assertEquals(1, res.AllRoutes.size());
		RSLOTResult.Route r = res.AllRoutes.get(0);
		assertEquals(0, r.Distance, 0);
		// (2800 − 1000) s × 1000 gives the 1800000 ms span.
		assertEquals(1800000, r.Stop.getTimeInMillis() - r.Start.getTimeInMillis());
		// Empty fields are skipped. A start with a city and street reads "Warszawa, Długa", and a
		// stop with only country and region reads "Niemcy,Berlin".
		assertEquals("Warszawa, Długa", r.LocationStart.GetDesc());
		assertEquals("Niemcy,Berlin", r.LocationStop.GetDesc());
		assertEquals("Droga", res.Summary.get(0).Name);
		// A report with no days parses to null.
		assertNull(new RSLOTParser().Parse("{\"days\":[]}"));
	}

	@Test
	public void RoutePointsCountSecondsFromStart() {
		// The reply opens with a start time and a 0, then lon|lat|seconds triples. Each point's
		// seconds are added to the start, so 1000 + 90 gives 1090000 ms.
		RoutePointsResult res = (RoutePointsResult)new RoutePointsParser().Parse("1000|0|21.0|52.2|90|21.1|52.3|90");
		assertEquals(2, res.RoutePoints.size());
		assertEquals(1090000, res.RoutePoints.get(1).Time.getTimeInMillis());
		assertEquals(21.1, res.RoutePoints.get(1).Longitude, 0);
		// The second triple lacks its latitude, so the whole reply parses to null.
		assertNull(new RoutePointsParser().Parse("1000|0|21.0|52.2|90|21.1|90"));
	}

	private static ArrayList<Vehicle.HistoryPoint> Points(Vehicle v, long... times) {
		ArrayList<Vehicle.HistoryPoint> list = new ArrayList<Vehicle.HistoryPoint>();
		for (long t : times) {
			Vehicle.HistoryPoint p = v.new HistoryPoint();
			p.UtcTime = t;
			// Latitude is the time divided by 10, so checks can tell which point set it, for
			// example 50 gives 5.0.
			p.Latitude = t / 10.0;
			list.add(p);
		}
		return list;
	}

	@Test
	public void HistoryKeepsThirtyNewestFirst() {
		Vehicle v = new Vehicle();
		// Adding 50,30 and then 40,30 keeps time 30 once, orders the history newest first, and
		// sets the vehicle's latitude from the newest point, 5.0.
		v.AddHistoryPoints(Points(v, 50, 30));
		v.AddHistoryPoints(Points(v, 40, 30));
		assertEquals(Arrays.asList(50L, 40L, 30L), Arrays.asList(v.HistoryPoints.get(0).UtcTime,
				v.HistoryPoints.get(1).UtcTime, v.HistoryPoints.get(2).UtcTime));
		assertEquals(5.0, v.Latitude, 0);
		// Forty points with times 100 to 139 overflow the cap. Only the 30 newest, 139 down to
		// 110, remain.
		long[] many = new long[40];
		for (int i = 0; i < many.length; i++)
			many[i] = 100 + i;
		v.AddHistoryPoints(Points(v, many));
		assertEquals(30, v.HistoryPoints.size());
		assertEquals(139, v.HistoryPoints.get(0).UtcTime);
		assertEquals(110, v.HistoryPoints.get(29).UtcTime);
	}

	@Test
	public void ListMergesByIdAndKeepsSelection() {
		// Dispose resets the shared singleton so earlier tests leave no vehicles behind.
		VehicleList.Dispose();
		Vehicle a = new Vehicle(), b = new Vehicle(), a2 = new Vehicle();
		a.VehicleID = a2.VehicleID = 1;
		b.VehicleID = 2;
		a2.City = "Radom";
		VehicleList.Get().NewVehiclesList(new ArrayList<Vehicle>(Arrays.asList(a, b)), false);
		a.Selected = true;
		// A list with id 1 merges into the existing object a, which takes a2's city, and vehicle b
		// stays.
		VehicleList.Get().NewVehiclesList(new ArrayList<Vehicle>(Arrays.asList(a2)), false);
		assertEquals(2, VehicleList.Get().GetAll().size());
		assertEquals("Radom", a.City);
		// With true, ids missing from the new list are removed. Object a survives with its
		// selection.
		VehicleList.Get().NewVehiclesList(new ArrayList<Vehicle>(Arrays.asList(a2)), true);
		assertEquals(Arrays.asList(a), VehicleList.Get().GetSelected());
		assertEquals(Arrays.asList(a), VehicleList.Get().GetAll());
	}
}
