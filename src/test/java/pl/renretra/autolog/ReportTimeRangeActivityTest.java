/*
 * Tests ReportTimeRangeActivity's default range, its yesterday preset, its refusal of a stop
 * before the start, and the round trip of a range passed in as epoch-millisecond extras.
 * OpenFromReport is the usual way in: it clicks the time-range button on a fresh
 * ReportFilterActivity and builds the range activity from the intent that click started, so the
 * request holds whatever ReportFilterActivity puts in it. Results are read from the Robolectric
 * shadow as a result code and intent, because no caller's onActivityResult runs here.
 */
package pl.renretra.autolog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class ReportTimeRangeActivityTest extends ServiceTestBase {

	/**
	 * The view must be a Button, or the cast throws ClassCastException.
	 */
	private static String Text(Activity activity, int id) {
		return ((Button)activity.findViewById(id)).getText().toString();
	}

	private static ReportTimeRangeActivity OpenFromReport() {
		ReportFilterActivity report = Robolectric.buildActivity(ReportFilterActivity.class).setup().get();
		report.findViewById(R.id.btn_time_range).performClick();
		// getNextStartedActivity also removes the intent from the shadow's queue, so a later call
		// on report will not see it again.
		Intent request = shadowOf(report).getNextStartedActivity();
		return Robolectric.buildActivity(ReportTimeRangeActivity.class, request).setup().get();
	}

	@Test
	public void TodayByDefaultYesterdayPresetIsAccepted() {
		ReportTimeRangeActivity range = OpenFromReport();
		GregorianCalendar day = DateTimeUtil.Today();
		SimpleDateFormat frmt = new SimpleDateFormat("yyyy-MM-dd");
		assertEquals(frmt.format(day.getTime()), Text(range, R.id.btn_start_date));
		assertEquals("00:00", Text(range, R.id.btn_start_time));
		assertEquals("23:59", Text(range, R.id.btn_stop_time));

		range.findViewById(R.id.btn_yesterday).performClick();
		// day now holds yesterday's date, and the preset is expected to move the stop date there
		// too.
		day.add(Calendar.DATE, -1);
		assertEquals(frmt.format(day.getTime()), Text(range, R.id.btn_stop_date));
		range.findViewById(R.id.btn_accept).performClick();
		assertTrue(range.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(range).getResultCode());
		// The start sent back is yesterday's midnight after DateTimeUtil.ToUtc, not the local
		// calendar's own millis.
		assertEquals(DateTimeUtil.ToUtc(day).getTimeInMillis(), shadowOf(range).getResultIntent().getLongExtra("dtStart", 0));
	}

	@Test
	public void StopPickedBeforeStartIsRefused() {
		ReportTimeRangeActivity range = OpenFromReport();
		range.findViewById(R.id.btn_stop_date).performClick();
		// The stop-date button opens a DatePickerDialog, and getLatestDialog gives that open
		// dialog.
		DatePickerDialog dialog = (DatePickerDialog)ShadowDialog.getLatestDialog();
		GregorianCalendar day = DateTimeUtil.Today();
		day.add(Calendar.DATE, -1);
		// Calendar.MONTH and DatePickerDialog both count months from 0, so the fields pass
		// straight across.
		dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// idle runs whatever the OK click queued on the main looper, so the button shows the
		// picked date before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), Text(range, R.id.btn_stop_date));

		// The start is still today 00:00 and the stop is now yesterday, so accepting shows the
		// error toast and leaves the activity open.
		range.findViewById(R.id.btn_accept).performClick();
		assertEquals(range.getText(R.string.time_range_error), ShadowToast.getTextOfLatestToast());
		assertFalse(range.isFinishing());
	}

	@Test
	public void GivenRangeShowsInLocalTimeAndComesBackUnchanged() {
		TimeZone zone = TimeZone.getDefault();
		// The default zone is shared by the whole process, so the finally block restores it;
		// otherwise later tests would run on Warsaw time.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Warsaw"));
		try {
			// 2026-07-01 08:00 and 09:30 in Warsaw (summer time)
			Intent request = new Intent().putExtra("dtStart", 1782885600000L).putExtra("dtStop", 1782891000000L);
			ReportTimeRangeActivity range = Robolectric.buildActivity(ReportTimeRangeActivity.class, request).setup().get();
			assertEquals("08:00", Text(range, R.id.btn_start_time));
			assertEquals("09:30", Text(range, R.id.btn_stop_time));
			range.findViewById(R.id.btn_accept).performClick();
			// Accepting without edits must hand back the exact millis passed in, with no zone
			// shift on the way through the local-time display.
			assertEquals(1782885600000L, shadowOf(range).getResultIntent().getLongExtra("dtStart", 0));

			// The same preset, now checked under the Warsaw zone: dtStart must be yesterday's
			// local midnight as plain epoch millis.
			range = OpenFromReport();
			range.findViewById(R.id.btn_yesterday).performClick();
			range.findViewById(R.id.btn_accept).performClick();
			GregorianCalendar day = DateTimeUtil.Today();
			day.add(Calendar.DATE, -1);
			assertEquals(day.getTimeInMillis(), shadowOf(range).getResultIntent().getLongExtra("dtStart", 0));
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
