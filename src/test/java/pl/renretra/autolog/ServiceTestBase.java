/*
 * Sets up every Robolectric test in this package. Before each test it starts a TrackingService on
 * the data file in mData and points AlfaHTTPRequest.ServiceAddr at it. It also clears the static
 * credentials, AlfaCache and VehicleList, which would otherwise carry over from one test to the
 * next, and after each test it stops the server. The helpers drive the app as a user would:
 * FillLogin and LogIn go through MainActivity to StatusListActivity, and Report goes on to
 * ReportFilterActivity with this week's range. WaitFor and NextStarted pump the main looper while
 * replies arrive on other threads.
 */
package pl.renretra.autolog;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import tracking.TrackingService;

/**
 * Each test gets a fresh tracking-service stand-in on 127.0.0.1 and a logged-out app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServiceTestBase {

	protected TrackingService mService;
	/**
	 * JUnit makes a new instance for each test, so a test that points this at other data and calls
	 * Serve again changes it for that test only.
	 */
	protected String mData = "stubs/service/tracking/fleet.txt";

	/** Starts a new stand-in on mData, which knows no session yet, and points the app at it. */
	protected void Serve() throws Exception {
		// Port 0 lets the system pick a free port, and GetPort reads the port actually bound, so
		// the address changes on every Serve.
		mService = new TrackingService(0, mData);
		AlfaHTTPRequest.ServiceAddr = "http://127.0.0.1:" + mService.GetPort() + "/iphone.php";
	}

	@Before
	public void StartService() throws Exception {
		Serve();
		// With no stored credentials left, AlfaHTTPRequest cannot log in again by itself, which
		// NoSessionWithoutStoredCredentialsGivesNoReply relies on.
		AlfaHTTPRequest.ClientID = AlfaHTTPRequest.Login = AlfaHTTPRequest.Password = null;
		AlfaCache.MeasureObjects.clear();
		VehicleList.Dispose();
	}

	@After
	public void StopService() {
		mService.Stop();
	}

	/** Runs the main looper, as the UI thread would, until the condition holds; fails after 15 s. */
	protected static void WaitFor(BooleanSupplier condition) throws InterruptedException {
		// Uses wall-clock time because the replies come from threads outside Robolectric's paused
		// clock.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			// The sleep gives those threads time to run, and idle then runs whatever they posted
			// to the main looper, such as list updates.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Waits for the activity to start another one and returns that intent. */
	protected static Intent NextStarted(Activity activity) throws InterruptedException {
		// peek leaves the intent queued, so the get that follows returns and removes that same
		// intent.
		WaitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static MainActivity FillLogin(String clientId, String login, String password) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((EditText)main.findViewById(R.id.client_id)).setText(clientId);
		((EditText)main.findViewById(R.id.user_login)).setText(login);
		((EditText)main.findViewById(R.id.user_psswd)).setText(password);
		return main;
	}

	/** Logs in through MainActivity and opens the vehicle list it starts, once the list is filled. */
	protected static StatusListActivity LogIn() throws InterruptedException {
		// The values must equal the client line of mData, which TrackingService compares field by
		// field.
		MainActivity main = FillLogin("client01", "demo", "tajne");
		main.findViewById(R.id.btn_login).performClick();
		StatusListActivity list = Robolectric.buildActivity(StatusListActivity.class, NextStarted(main)).setup().get();
		// LogIn returns only once the list is loaded, so callers can read VehicleList at once.
		WaitFor(() -> VehicleList.Get().GetAll().size() == 4);
		return list;
	}

	/**
	 * Opens the report from the vehicle list's menu, takes this week's range from
	 * ReportTimeRangeActivity and shows the first vehicle's routes.
	 */
	protected static ReportFilterActivity Report() throws InterruptedException {
		StatusListActivity list = LogIn();
		shadowOf(list).clickMenuItem(R.id.menu_report);
		ReportFilterActivity report = Robolectric.buildActivity(ReportFilterActivity.class, NextStarted(list)).setup().get();
		report.findViewById(R.id.btn_time_range).performClick();
		Intent request = shadowOf(report).getNextStartedActivity();
		ReportTimeRangeActivity range = Robolectric.buildActivity(ReportTimeRangeActivity.class, request).setup().get();
		range.findViewById(R.id.btn_week).performClick();
		range.findViewById(R.id.btn_accept).performClick();
		// The range activity was built apart from report, so nothing else delivers its result;
		// receiveResult passes it in as onActivityResult would.
		shadowOf(report).receiveResult(request, shadowOf(range).getResultCode(), shadowOf(range).getResultIntent());

		report.findViewById(R.id.btn_report).performClick();
		ListView routes = (ListView)report.findViewById(R.id.listViewRoutes);
		// The adapter is set only after the report reply is parsed, so a non-null adapter means
		// the routes are shown.
		WaitFor(() -> routes.getAdapter() != null);
		return report;
	}
}
