/*
 * Lets the user pick a vehicle and a time range, asks the service for that vehicle's route report,
 * and fills a route list and a summary list from the reply. The range lives in mStart and mStop as
 * local calendars and goes to the range picker and back as UTC millis. The request runs on an
 * AlfaTask whose result comes back through ActivityHandler on the main thread, where ShowReport
 * keeps it in mReport. The route list's click handlers then pass mReport's routes to the map and
 * chart screens through their static fields.
 */
package pl.renretra.autolog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Route report of one vehicle over a time range (today by default). A tap on a route opens it on
 * the map, a long press on the speed chart.
 */
public class ReportFilterActivity extends Activity {

	static final int TIME_RANGE_REQ = 1;
	/**
	 * Shares the value 1 with TIME_RANGE_REQ without clashing. That one tags activity results,
	 * while this one tags the handler's message.what.
	 */
	static final int RSLOT_REQ = 1;

	private Context mCtx;
	private ActivityHandler mHandler;
	/**
	 * Filled from the spinner when a report is requested. The route click handlers later read its
	 * VehicleID.
	 */
	private VehicleReportItem mVehicle = new VehicleReportItem();
	private GregorianCalendar mStart, mStop;
	/**
	 * Stays null until the first report arrives. The route list has no adapter before ShowReport,
	 * so the click listeners that dereference it only run after that.
	 */
	private RSLOTResult mReport = null;
	private Spinner mVehicleSpinner;
	private ListView mRoutesList;
	private ListView mSummaryList;

	//------------------------------------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	//------------------------------------------------------------------------------------------------
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_filter);

		mCtx = this;
		mHandler = new ActivityHandler();

		// Dzisiaj: od 00:00:00 do 23:59:59
		mStart = DateTimeUtil.Today();
		mStop = DateTimeUtil.Today();
		// Moving to the next midnight and then back one second makes the stop the last second of
		// today, so the range covers the whole day and nothing of tomorrow.
		mStop.add(Calendar.DATE, 1);
		mStop.add(Calendar.SECOND, -1);
		ShowTimeRange();

		// Spinner positions follow the order of AlfaCache.MeasureObjects. onBtnReportClick relies
		// on this to map the selected position back to a vehicle.
		ArrayList<String> names = new ArrayList<String>();
		for(MeasureObject mo : AlfaCache.MeasureObjects)
			names.add(mo.Name);
		mVehicleSpinner = (Spinner)findViewById(R.id.spinnerVehicle);
		mVehicleSpinner.setAdapter(new ArrayAdapter<String>(mCtx, android.R.layout.simple_spinner_dropdown_item, names));

		mRoutesList = (ListView)findViewById(R.id.listViewRoutes);
		mSummaryList = (ListView)findViewById(R.id.listViewSummary);

		mRoutesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> l, View v, int position, long id) {
				// The map screen receives its data through static fields, so they must be set
				// before startActivity.
				MapReportActivity.VehicleID = mVehicle.VehicleID;
				MapReportActivity.RoutesList = mReport.AllRoutes;
				MapReportActivity.CurrentRoute = mReport.AllRoutes.get(position);
				startActivity(new Intent(mCtx, MapReportActivity.class));
			}
		});

		mRoutesList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> l, View v, int position, long id) {
				// The chart screen gets the whole report and route list statically, but the
				// vehicle id as an intent extra.
				ChartActivity.Routes = mReport;
				ChartActivity.RoutesList = mReport.AllRoutes;
				ChartActivity.CurrentRoute = mReport.AllRoutes.get(position);
				Intent i = new Intent(mCtx, ChartActivity.class);
				i.putExtra("VehicleID", mVehicle.VehicleID);
				startActivity(i);
				return true;
			}
		});
	}

	//------------------------------------------------------------------------------------------------
	public void onBtnTimeRangeClick(View v) {
	//------------------------------------------------------------------------------------------------
		// ReportTimeRangeActivity czyta zakres przez ToLocal, więc przekazujemy go po ToUtc
		Intent i = new Intent(mCtx, ReportTimeRangeActivity.class);
		i.putExtra("dtStart", DateTimeUtil.ToUtc(mStart).getTimeInMillis());
		i.putExtra("dtStop", DateTimeUtil.ToUtc(mStop).getTimeInMillis());
		// The picked range comes back in onActivityResult under the same request code.
		startActivityForResult(i, TIME_RANGE_REQ);
	}

	//------------------------------------------------------------------------------------------------
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	//------------------------------------------------------------------------------------------------
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==TIME_RANGE_REQ && resultCode==RESULT_OK) {
			// Reads the returned millis into a UTC calendar and converts them with ToLocal. This
			// undoes the ToUtc applied when the range was sent.
			GregorianCalendar start = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
			start.setTimeInMillis(data.getLongExtra("dtStart", 0));
			mStart = DateTimeUtil.ToLocal(start);

			GregorianCalendar stop = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
			stop.setTimeInMillis(data.getLongExtra("dtStop", 0));
			mStop = DateTimeUtil.ToLocal(stop);
			ShowTimeRange();
		}
	}

	//------------------------------------------------------------------------------------------------
	public void onBtnReportClick(View v) {
	//------------------------------------------------------------------------------------------------
		int pos = mVehicleSpinner.getSelectedItemPosition();
		// With no selection, for example when no vehicles are cached, the position is -1 and no
		// request is sent.
		if(pos<0)
			return;
		MeasureObject mo = AlfaCache.MeasureObjects.get(pos);
		mVehicle.VehicleID = mo.ID;
		mVehicle.Name = mo.Name;

		// RSLOTParser parses the reply, and mHandler receives it tagged RSLOT_REQ, where it goes
		// on to ShowReport.
		AlfaTask task = new AlfaTask(new RSLOTParser(), mHandler, RSLOT_REQ, mCtx, true);
		// Times go as whole seconds since the epoch. The integer division drops the millis, so
		// 86399999 ms becomes 86399.
		task.execute("fn=rslot&id=" + mVehicle.VehicleID + "&start=" + mStart.getTimeInMillis() / 1000
				+ "&stop=" + mStop.getTimeInMillis() / 1000);
	}

	//------------------------------------------------------------------------------------------------
	private void ShowTimeRange() {
	//------------------------------------------------------------------------------------------------
		SimpleDateFormat frmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Button btn = (Button)findViewById(R.id.btn_time_range);
		btn.setText(frmt.format(mStart.getTime()) + " - " + frmt.format(mStop.getTime()));
	}

	//------------------------------------------------------------------------------------------------
	private void ShowReport(RSLOTResult res) {
	//------------------------------------------------------------------------------------------------
		mReport = res;
		// Each report replaces both adapters outright, so rows from an earlier vehicle or range
		// never linger.
		mRoutesList.setAdapter(new RSLOTItemAdapter(mCtx, res.AllRoutes));
		mSummaryList.setAdapter(new RSLOTSummItemAdapter(mCtx, res.Summary));
	}

	//------------------------------------------------------------------------------------------------
	private class ActivityHandler extends Handler {
	//------------------------------------------------------------------------------------------------
		@Override
		public void handleMessage(Message msg) {
			// A null result means the request or its parsing failed. The user sees only the
			// generic query error.
			if(msg.obj==null) {
				Toast.makeText(mCtx, getText(R.string.query_error), Toast.LENGTH_LONG).show();
			} else {
				try {
					// Messages with any other what value are ignored.
					switch(msg.what) {
					case RSLOT_REQ:
						ShowReport((RSLOTResult)msg.obj);
						break;
					}
				} catch(Exception exc) {
					// A failure while showing the report is only printed. The lists keep whatever
					// they showed before.
					exc.printStackTrace();
				}
			}
		}
	}
}
