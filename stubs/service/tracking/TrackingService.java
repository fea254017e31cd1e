// Stand-in for the tracking service behind AlfaHTTPRequest.ServiceAddr, which can't be had here: a small
// HTTP server on 127.0.0.1 that answers GET ?fn=... in the shapes the app's parsers read, computed from
// a data file (fleet.txt beside it). Point times there count in minutes from the server's start.
// Run: java stubs/service/tracking/TrackingService.java [port] [data file]
package tracking;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class TrackingService {

	static final String[] STATES = { "Postój", "W ruchu", "Alarm krytyczny", "Alarm umiarkowany", "Brak danych" };

	static class Point {
		long time;
		double lon, lat;
		int speed, state;
		String place;
	}

	static class Car {
		int id;
		String name, reg;
		List<Point> points = new ArrayList<>();
	}

	static class Route {
		int id;
		List<Point> points;
		double distance;
		int vmax;

		long start() {
			return points.get(0).time;
		}

		long stop() {
			return points.get(points.size() - 1).time;
		}
	}

	private final HttpServer server;
	private final Set<String> sessions = ConcurrentHashMap.newKeySet();
	private final Map<Integer, Car> cars = new LinkedHashMap<>();
	private String clientId, login, password;

	public TrackingService(int port, String dataFile) throws IOException {
		long now = System.currentTimeMillis() / 1000;
		for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			String[] f = line.split("\\|", -1);
			if (f[0].equals("client")) {
				clientId = f[1];
				login = f[2];
				password = f[3];
			} else if (f[0].equals("car")) {
				Car c = new Car();
				c.id = Integer.parseInt(f[1]);
				c.name = f[2];
				c.reg = f[3];
				cars.put(c.id, c);
			} else if (f[0].equals("point")) {
				Point p = new Point();
				p.time = now + Long.parseLong(f[2]) * 60;
				p.lon = Double.parseDouble(f[3]);
				p.lat = Double.parseDouble(f[4]);
				p.speed = Integer.parseInt(f[5]);
				p.state = Integer.parseInt(f[6]);
				p.place = String.join("|", Arrays.copyOfRange(f, 7, 13));
				cars.get(Integer.parseInt(f[1])).points.add(p);
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::Handle);
		server.start();
	}

	public int GetPort() {
		return server.getAddress().getPort();
	}

	public void Stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		TrackingService service = new TrackingService(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				args.length > 1 ? args[1] : "stubs/service/tracking/fleet.txt");
		System.out.println("http://127.0.0.1:" + service.GetPort() + "/");
	}

	private void Handle(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<>();
		String query = ex.getRequestURI().getRawQuery();
		for (String kv : (query == null ? "" : query).split("&")) {
			int eq = kv.indexOf('=');
			if (eq > 0)
				q.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
		}
		String fn = q.getOrDefault("fn", "");
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		boolean loggedIn = cookie != null && Arrays.stream(cookie.split(";\\s*"))
				.anyMatch(c -> c.startsWith("SID=") && sessions.contains(c.substring(4)));
		try {
			if (fn.equals("login")) {
				if (!clientId.equals(q.get("id")) || !login.equals(q.get("login")) || !password.equals(q.get("password"))) {
					Reply(ex, 500, "0003 Błędny identyfikator, login lub hasło");
					return;
				}
				String sid = UUID.randomUUID().toString().replace("-", "");
				sessions.add(sid);
				ex.getResponseHeaders().add("Set-Cookie", "SID=" + sid + "; Path=/");
				Reply(ex, 200, sid);
			} else if (!loggedIn) {
				Reply(ex, 500, "0008 Brak ważnej sesji");
			} else if (fn.equals("vehicles")) {
				List<String> out = new ArrayList<>();
				for (Car c : cars.values())
					out.add("{\"carID\":" + c.id + ",\"name\":" + Str(c.name) + ",\"nrRej\":" + Str(c.reg) + "}");
				Reply(ex, 200, "[" + String.join(",", out) + "]");
			} else if (fn.equals("statusall") || fn.equals("statuslist")) {
				List<String> out = new ArrayList<>();
				for (Car c : Cars(fn.equals("statusall") ? null : q.get("ids"))) {
					Point p = c.points.get(c.points.size() - 1);
					out.add("{\"carID\":" + c.id + ",\"state\":" + p.state + ",\"params\":[{\"type\":2,\"val\":" + p.speed
							+ "},{\"type\":8,\"desc\":" + Str(p.place) + ",\"lon\":" + p.lon + ",\"lat\":" + p.lat + "}]}");
				}
				Reply(ex, 200, "[" + String.join(",", out) + "]");
			} else if (fn.equals("lead")) {
				// the last 10 points of each car: lon,lat,unix time
				List<String> out = new ArrayList<>();
				for (Car c : Cars(q.get("ids"))) {
					List<String> list = new ArrayList<>();
					for (Point p : c.points.subList(Math.max(0, c.points.size() - 10), c.points.size()))
						list.add(p.lon + "," + p.lat + "," + p.time);
					out.add("{\"carID\":" + c.id + ",\"list\":\"" + String.join(",", list) + "\"}");
				}
				Reply(ex, 200, "[" + String.join(",", out) + "]");
			} else if (fn.equals("vehiclestatus")) {
				Car c = cars.get(Integer.parseInt(q.get("id")));
				Point p = c.points.get(c.points.size() - 1);
				String[] place = p.place.split("\\|", -1);
				Reply(ex, 200, "[" + Param("Nazwa", c.name) + "," + Param("Nr rejestracyjny", c.reg) + ","
						+ Param("Stan", STATES[p.state]) + "," + Param("Prędkość", p.speed + " km/h") + ","
						+ Param("Miejscowość", place[3] + ", " + place[4]) + ","
						+ Param("Pozycja", String.format(Locale.ROOT, "%.5f, %.5f", p.lat, p.lon)) + ","
						+ Param("Czas", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(p.time * 1000))) + "]");
			} else if (fn.equals("rslot")) {
				Reply(ex, 200, Report(cars.get(Integer.parseInt(q.get("id"))), Long.parseLong(q.get("start")),
						Long.parseLong(q.get("stop"))));
			} else if (fn.equals("points")) {
				Route r = FindRoute(Integer.parseInt(q.get("rid")));
				StringBuilder sb = new StringBuilder().append(r.start());
				for (Point p : r.points)
					sb.append('|').append(p.time - r.start()).append('|').append(p.lon).append('|').append(p.lat);
				Reply(ex, 200, sb.append('|').append(r.stop() - r.start()).toString());
			} else {
				Reply(ex, 500, "0002 Nieznana funkcja");
			}
		} catch (RuntimeException e) {
			Reply(ex, 500, "0001 Błędne zapytanie");
		}
	}

	private List<Car> Cars(String ids) {
		if (ids == null)
			return new ArrayList<>(cars.values());
		List<Car> list = new ArrayList<>();
		for (String id : ids.split(","))
			list.add(cars.get(Integer.parseInt(id)));
		return list;
	}

	/** Routes run from the last stop (speed 0) before the car moves to the next stop. */
	static List<Route> Routes(Car c) {
		List<Route> routes = new ArrayList<>();
		Route r = null;
		for (int i = 1; i < c.points.size(); i++) {
			Point p = c.points.get(i);
			if (r == null && p.speed > 0) {
				r = new Route();
				r.id = c.id * 100 + routes.size() + 1;
				r.points = new ArrayList<>(List.of(c.points.get(i - 1)));
			}
			if (r != null) {
				Point last = r.points.get(r.points.size() - 1);
				r.distance += Distance(last, p);
				r.vmax = Math.max(r.vmax, p.speed);
				r.points.add(p);
				if (p.speed == 0) {
					routes.add(r);
					r = null;
				}
			}
		}
		return routes;
	}

	private Route FindRoute(int rid) {
		for (Route r : Routes(cars.get(rid / 100)))
			if (r.id == rid)
				return r;
		throw new IllegalArgumentException("rid");
	}

	/** The routes starting within start..stop by day, each day with its summary text, then the totals. */
	private String Report(Car c, long start, long stop) {
		Map<Long, List<Route>> days = new LinkedHashMap<>();
		for (Route r : Routes(c)) {
			if (r.start() < start || r.start() > stop)
				continue;
			Calendar day = Calendar.getInstance();
			day.setTimeInMillis(r.start() * 1000);
			day.set(Calendar.HOUR_OF_DAY, 0);
			day.set(Calendar.MINUTE, 0);
			day.set(Calendar.SECOND, 0);
			day.set(Calendar.MILLISECOND, 0);
			days.computeIfAbsent(day.getTimeInMillis() / 1000, d -> new ArrayList<>()).add(r);
		}
		List<String> out = new ArrayList<>();
		int count = 0, vmax = 0;
		double distance = 0;
		long driving = 0;
		for (Map.Entry<Long, List<Route>> day : days.entrySet()) {
			List<String> routes = new ArrayList<>();
			double dayDistance = 0;
			for (Route r : day.getValue()) {
				Point a = r.points.get(0), b = r.points.get(r.points.size() - 1);
				routes.add("{\"ID\":" + r.id + ",\"Start\":" + r.start() + ",\"Stop\":" + r.stop() + ",\"Distance\":"
						+ Km(r.distance) + ",\"MaxSpeed\":" + r.vmax + ",\"LatStart\":" + a.lat + ",\"LonStart\":" + a.lon
						+ ",\"LatStop\":" + b.lat + ",\"LonStop\":" + b.lon + ",\"LocStartTime\":0,\"LocStopTime\":0"
						+ ",\"LocStartTxt\":" + Str(a.place) + ",\"LocStopTxt\":" + Str(b.place)
						+ ",\"Driver\":\"\",\"FuelUsage\":0}");
				dayDistance += r.distance;
				driving += r.stop() - r.start();
				vmax = Math.max(vmax, r.vmax);
			}
			count += routes.size();
			distance += dayDistance;
			out.add("{\"date\":" + day.getKey() + ",\"routes\":[" + String.join(",", routes) + "],\"summary\":"
					+ Str("Trasy: " + routes.size() + ", droga: " + Km(dayDistance) + " km") + "}");
		}
		return "{\"days\":[" + String.join(",", out) + "],\"summary\":[" + Param("Liczba tras", "" + count) + ","
				+ Param("Droga", Km(distance) + " km") + ","
				+ Param("Czas jazdy", String.format("%d:%02d", driving / 3600, driving / 60 % 60)) + ","
				+ Param("Vmax", vmax + " km/h") + "]}";
	}

	static double Distance(Point a, Point b) {
		double dLat = Math.toRadians(b.lat - a.lat), dLon = Math.toRadians(b.lon - a.lon);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371 * Math.asin(Math.sqrt(h));
	}

	static String Km(double km) {
		return String.format(Locale.ROOT, "%.1f", km);
	}

	static String Param(String name, String val) {
		return "{\"name\":" + Str(name) + ",\"val\":" + Str(val) + "}";
	}

	static String Str(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static void Reply(HttpExchange ex, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().add("Content-Type", "text/plain; charset=utf-8");
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}
}
