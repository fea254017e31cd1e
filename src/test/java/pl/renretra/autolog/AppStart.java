/*
 * Runs the app headless under Robolectric against a local tracking service read from a stub file.
 * It points the request address at that service, starts whatever activity the manifest marks as
 * launcher, and dumps its title and every text view's text to standard output.
 */
package pl.renretra.autolog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tracking.TrackingService;

/**
 * Starts the app with Robolectric as its host: the tracking-service stand-in on 127.0.0.1, then the
 * manifest's launcher activity, and prints what its screen shows. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void Start() throws Exception {
		TrackingService service = new TrackingService(0, "stubs/service/tracking/fleet.txt");
		// GetPort gives the port the service actually listens on. Writing it into ServiceAddr
		// before any activity starts makes every request go to that local service.
		AlfaHTTPRequest.ServiceAddr = "http://127.0.0.1:" + service.GetPort() + "/iphone.php";
		// The launcher is looked up through the package manager rather than named, so the run
		// follows whatever the manifest declares.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup drives the activity through create, start and resume, so its screen is laid out
		// before printing.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("Service: " + AlfaHTTPRequest.ServiceAddr);
		System.out.println("[" + activity.getTitle() + "]");
		Print(activity.findViewById(android.R.id.content));
		// Stops the service only on success. An earlier exception leaves it running until the JVM
		// exits.
		service.Stop();
	}

	/**
	 * Walks the view tree depth first and prints every TextView, which includes buttons and edit
	 * fields since they subclass it. Other leaf views print nothing.
	 */
	private static void Print(View view) {
		if (view instanceof TextView)
			System.out.println(view.getClass().getSimpleName() + ": " + ((TextView)view).getText());
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
				Print(((ViewGroup)view).getChildAt(i));
	}
}
