/*
 * Lets the user edit a start and stop date-time that arrive as millisecond extras "dtStart" and
 * "dtStop", and returns the edited range in the same extras. Incoming values are passed through
 * DateTimeUtil.ToLocal for editing, and outgoing values through DateTimeUtil.ToUtc. Each date/time
 * button records which calendar is being edited in mToChange and mStartChanging, then opens a
 * picker. The picker's listener writes the chosen fields into mStart or mStop and relabels the
 * buttons through ShowDates. The preset buttons overwrite both calendars and drop the cached
 * dialogs so the next picker starts from the new values.
 */
package pl.renretra.autolog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class ReportTimeRangeActivity extends Activity {

	/**
	 * Separate IDs per endpoint give the start and stop pickers their own cached dialog, since
	 * showDialog builds a dialog only the first time a given ID is used.
	 */
	static final int DATE_DIALOG_ID_1 = 1;
	static final int TIME_DIALOG_ID_1 = 2;
	static final int DATE_DIALOG_ID_2 = 3;
	static final int TIME_DIALOG_ID_2 = 4;

	private GregorianCalendar mStart,mStop;
	/**
	 * Copies of the initial range that onBtnResetClick restores. They are separate objects, so
	 * editing mStart or mStop does not move them.
	 */
	private GregorianCalendar mStartDef,mStopDef;
	/**
	 * The calendar the next dialog takes its initial values from. A button handler must set it
	 * before showDialog, or onCreateDialog has nothing to read.
	 */
	private GregorianCalendar mToChange;
	/**
	 * Tells the shared listeners which calendar to write. It is null until a button handler runs,
	 * and the listeners unbox it.
	 */
	private Boolean mStartChanging;
	
	private Context mCtx;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_time_range);
		
		mCtx = this;
		
		Bundle data =  getIntent().getExtras();
		long dtStart = data.getLong("dtStart");
		long dtStop = data.getLong("dtStop");

		GregorianCalendar start = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		start.setTimeInMillis(dtStart);
		mStart = DateTimeUtil.ToLocal(start);

		GregorianCalendar stop = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		stop.setTimeInMillis(dtStop);
		mStop = DateTimeUtil.ToLocal(stop);
	
		// Holds the same instants in default-zone calendars, so a reset restores exactly what was
		// received.
		mStartDef = new GregorianCalendar(TimeZone.getDefault());
		mStartDef.setTimeInMillis(mStart.getTimeInMillis());
		
		mStopDef = new GregorianCalendar(TimeZone.getDefault());
		mStopDef.setTimeInMillis(mStop.getTimeInMillis());
		
		ShowDates();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		
		return super.onOptionsItemSelected(item);
	}


	/**
	 * Called only when no cached dialog exists for the ID, so the picker's initial value is
	 * whatever mToChange held at that first call. Both date IDs share one listener and both time
	 * IDs share another, and the target comes from mStartChanging rather than from the ID.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case DATE_DIALOG_ID_1:
		case DATE_DIALOG_ID_2:
			int year = mToChange.get(Calendar.YEAR);
			int month = mToChange.get(Calendar.MONTH);
			int day = mToChange.get(Calendar.DAY_OF_MONTH);
			dialog = new DatePickerDialog(mCtx, datePickerListener, year, month, day);
			break;
		case TIME_DIALOG_ID_1:
		case TIME_DIALOG_ID_2:
			int hour = mToChange.get(Calendar.HOUR_OF_DAY);
			int minute = mToChange.get(Calendar.MINUTE);
			// The final true selects a 24-hour picker, matching the HH:mm labels.
			dialog = new TimePickerDialog(mCtx, timePickerListener, hour, minute, true);
			break;
		}
		return dialog;
	}

	private DatePickerDialog.OnDateSetListener datePickerListener
	= new DatePickerDialog.OnDateSetListener() {
		// when dialog box is closed, below method will be called.
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			// Only year, month and day are replaced, so the time of day, including seconds, is
			// kept.
			if (mStartChanging){
				mStart.set(Calendar.YEAR, selectedYear);
				mStart.set(Calendar.MONTH, selectedMonth);
				mStart.set(Calendar.DAY_OF_MONTH, selectedDay);

				ShowDates();
			}
			else{
				mStop.set(Calendar.YEAR, selectedYear);
				mStop.set(Calendar.MONTH, selectedMonth);
				mStop.set(Calendar.DAY_OF_MONTH, selectedDay);

				ShowDates();
			}
		}
	};
	
	private TimePickerDialog.OnTimeSetListener timePickerListener = 
		new TimePickerDialog.OnTimeSetListener() {
	        public void onTimeSet(TimePicker view, int selectedHour,
	                int selectedMinute) {
				// Only hour and minute are replaced, so the seconds kept from a preset (for
				// example :59 on a stop time) survive a time edit.
				if (mStartChanging){
					mStart.set(Calendar.HOUR_OF_DAY, selectedHour);
					mStart.set(Calendar.MINUTE, selectedMinute);
	
					ShowDates();
				}
				else{
					mStop.set(Calendar.HOUR_OF_DAY, selectedHour);
					mStop.set(Calendar.MINUTE, selectedMinute);
	
					ShowDates();
				}
	        }
	};
	
	public void onBtnStartDateClick(View v){
		mToChange = mStart;
		mStartChanging = true;
		showDialog(DATE_DIALOG_ID_1);
	}

	public void onBtnStartTimeClick(View v){
		mToChange = mStart;
		mStartChanging = true;
		showDialog(TIME_DIALOG_ID_1);
	}
	
	public void onBtnStopDateClick(View v){
		mToChange = mStop;
		mStartChanging = false;
		showDialog(DATE_DIALOG_ID_2);
	}

	public void onBtnStopTimeClick(View v){
		mToChange = mStop;
		mStartChanging = false;
		showDialog(TIME_DIALOG_ID_2);
	}
	
	public void onAcceptBtnClick(View v){
		// A start equal to or later than the stop is refused with a toast, and the activity stays
		// open.
		if (mStart.after(mStop) || mStart.equals(mStop)){
			Toast.makeText(mCtx, getText(R.string.time_range_error), Toast.LENGTH_LONG).show();
		}else{
			// The instants are converted back before their millis are read, mirroring the ToLocal
			// step in onCreate.
			GregorianCalendar start = DateTimeUtil.ToUtc(mStart);
			GregorianCalendar stop = DateTimeUtil.ToUtc(mStop);

			Intent res = new Intent();
			res.putExtra("dtStart", start.getTimeInMillis());
			res.putExtra("dtStop",stop.getTimeInMillis());
			setResult(RESULT_OK, res);
			
			this.finish();
		}
	}
	
	/**
	 * The stop is one day minus one second after the start. For example, a start of 00:00:00 gives
	 * a stop of 23:59:59 the same day.
	 */
	public void onBtnTodayClick(View v){
		GregorianCalendar st = DateTimeUtil.Today();
		mStart.setTimeInMillis(st.getTimeInMillis());
		st.add(Calendar.DATE, 1);
		st.add(Calendar.SECOND, -1);
		mStop.setTimeInMillis(st.getTimeInMillis());
		ShowDates();
		// Without this, a cached picker would reopen showing the values from before the preset.
		ClearsDialogs();
	}
	
	public void onBtnYesterdayClick(View v){
		GregorianCalendar st = DateTimeUtil.Today();
		st.add(Calendar.DATE, -1);
		mStart.setTimeInMillis(st.getTimeInMillis());
		st.add(Calendar.DATE, 1);
		st.add(Calendar.SECOND, -1);
		mStop.setTimeInMillis(st.getTimeInMillis());
		ShowDates();
		ClearsDialogs();
	}

	/**
	 * The start is six days before today. Adding seven days and subtracting one second puts the
	 * stop at the end of today's day, so the range covers seven days, today included.
	 */
	public void onBtnWeekClick(View v){
		GregorianCalendar st = DateTimeUtil.Today();
		st.add(Calendar.DATE, -6);
		mStart.setTimeInMillis(st.getTimeInMillis());
		st.add(Calendar.DATE, 7);
		st.add(Calendar.SECOND, -1);
		mStop.setTimeInMillis(st.getTimeInMillis());
		ShowDates();
		ClearsDialogs();
	}

	public void onBtnResetClick(View v){
		mStart.setTimeInMillis(mStartDef.getTimeInMillis());
		mStop.setTimeInMillis(mStopDef.getTimeInMillis());
		ShowDates();
		ClearsDialogs();
	}
	
	private void ClearsDialogs(){
		removeDialog(DATE_DIALOG_ID_1);
		removeDialog(DATE_DIALOG_ID_2);
		removeDialog(TIME_DIALOG_ID_1);
		removeDialog(TIME_DIALOG_ID_2);
	}

	/**
	 * SimpleDateFormat formats the Date in the JVM default zone, not in the calendar's own zone.
	 */
	private void ShowDates(){
		SimpleDateFormat dateFrmt = new SimpleDateFormat("yyyy-MM-dd");
		Button btn = (Button) findViewById(R.id.btn_start_date);
		btn.setText(dateFrmt.format(mStart.getTime()));

		btn = (Button) findViewById(R.id.btn_stop_date);
		btn.setText(dateFrmt.format(mStop.getTime()));

		SimpleDateFormat timeFrmt = new SimpleDateFormat("HH:mm");
		btn = (Button) findViewById(R.id.btn_start_time);
		btn.setText(timeFrmt.format(mStart.getTime()));

		btn = (Button) findViewById(R.id.btn_stop_time);
		btn.setText(timeFrmt.format(mStop.getTime()));
	}
}
