/*
 * Draws a speed-over-distance chart for CurrentRoute and lets the user step through RoutesList
 * with wrap-around. The static CurrentRoute and RoutesList must be set before the activity starts,
 * because onCreate reads them at once. A route's points are loaded lazily with AlfaTask and cached
 * in its own RoutePoints list. mRequestedRoutes queues the routes in request order, so each reply
 * can be matched to its route. Each point list becomes cumulative-distance/speed pairs shown in a
 * scrollable GraphView line chart.
 */
package pl.renretra.autolog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GraphViewSeries;
import com.jjoe64.graphview.LineGraphView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

//------------------------------------------------------------------------------------------------
public class ChartActivity extends Activity {
	//------------------------------------------------------------------------------------------------
	static final int ROUTE_POINTS_REQ = 1;
	
	private Context mCtx;
	private ActivityHandler mHandler;
	private GraphView mGraphView = null;
	
	/**
	 * Shared with other screens; it must be non-null before onCreate, since RefreshCtrls,
	 * RefreshChart and InitRouteNr dereference it.
	 */
	public static RSLOTResult.Route CurrentRoute = null;
	public static RSLOTResult Routes = null;
	public static ArrayList<RSLOTResult.Route> RoutesList = new ArrayList<RSLOTResult.Route>();
	/**
	 * Index of CurrentRoute in RoutesList; it stays 0 when no route there has the same ID.
	 */
	private int mActRouteNr = 0;
	// Trasy, o których punkty pytamy, w kolejności zapytań
	private ArrayList<RSLOTResult.Route> mRequestedRoutes = new ArrayList<RSLOTResult.Route>();
	/**
	 * Used only to look up the vehicle name in AlfaCache; it is -1 until read from the "VehicleID"
	 * extra.
	 */
	private int mVehicleID = -1;

	//------------------------------------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	//------------------------------------------------------------------------------------------------
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chart);
		InitChart();

		mCtx = this;
		mHandler = new ActivityHandler();

		Bundle koszyk = getIntent().getExtras();
		mVehicleID = koszyk.getInt("VehicleID");
		
		// InitRouteNr must run before RefreshCtrls, which prints the route counter from
		// mActRouteNr.
		InitRouteNr();
		RefreshCtrls();
		RefreshChart();
	}


	//------------------------------------------------------------------------------------------------
	private void InitChart() {
	//------------------------------------------------------------------------------------------------

	}
	
	//------------------------------------------------------------------------------------------------
	private void RefreshChart() {
	//------------------------------------------------------------------------------------------------
		if(CurrentRoute.RoutePoints.size()==0) {
			// The route is queued before the request because handleMessage removes the head for
			// every reply. For example, pressing Next twice requests A then B; A's reply fills A
			// without drawing, and B's reply draws.
			mRequestedRoutes.add(CurrentRoute);
			AlfaTask task = new AlfaTask(new RoutePointsParser(), mHandler, ROUTE_POINTS_REQ, mCtx, true);
			task.execute("fn=points&rid="+CurrentRoute.ID);
		}
		else {
			// Points already cached are drawn without a query; a route whose server list came back
			// empty is queried again on each visit.
			SetupChart(CurrentRoute.RoutePoints);
		}

	}
	
	//------------------------------------------------------------------------------------------------
	private void InitRouteNr() {
	//------------------------------------------------------------------------------------------------
		int i=0;
		for(RSLOTResult.Route r : RoutesList) {
			if(r.ID==CurrentRoute.ID) {
				mActRouteNr = i;
				break;
			}
			i++;
		}
		
	}


	//------------------------------------------------------------------------------------------------
	public void onBtnPrevClick(View v) {
	//------------------------------------------------------------------------------------------------
		mActRouteNr--;
		// Wraps to the last route, e.g. from index 0 of 5 to 4; RoutesList must be non-empty.
		if(mActRouteNr<0)
			mActRouteNr = RoutesList.size()-1;
		
		CurrentRoute = RoutesList.get(mActRouteNr);
		RefreshCtrls();
		RefreshChart();
		
	}
	
	//------------------------------------------------------------------------------------------------
	public void onBtnNextClick(View v) {
	//------------------------------------------------------------------------------------------------
		mActRouteNr++;
		// Wraps past the end back to index 0, e.g. from 4 of 5 to 0.
		if(mActRouteNr==RoutesList.size())
			mActRouteNr=0;
			
		CurrentRoute = RoutesList.get(mActRouteNr);
		RefreshCtrls();
		RefreshChart();
	}
	
	//------------------------------------------------------------------------------------------------
	private void RefreshCtrls() {
	//------------------------------------------------------------------------------------------------
		TextView veh = (TextView)findViewById(R.id.car_name);
		MeasureObject mo = AlfaCache.GetMeasureObject(mVehicleID);
		// If the vehicle is not cached, the name view keeps its layout text.
		if(mo!=null)
			veh.setText(mo.Name);

		
		//dane segmentu
		TextView start_date = (TextView)findViewById(R.id.start_date_ch);
		TextView start_poz = (TextView)findViewById(R.id.start_poz_ch);
		
		start_poz.setText(CurrentRoute.LocationStart.City+", "+CurrentRoute.LocationStart.Street);

		SimpleDateFormat frmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		frmt.setTimeZone(TimeZone.getDefault());
		// Start and Stop are shown in the device's default time zone.
		start_date.setText(frmt.format(CurrentRoute.Start.getTime()));

		TextView stop = (TextView)findViewById(R.id.stop_date_ch);
		stop.setText(frmt.format(CurrentRoute.Stop.getTime()));

		TextView stop_poz = (TextView)findViewById(R.id.stop_poz_ch);
		stop_poz.setText(CurrentRoute.LocationStop.City+", "+CurrentRoute.LocationStop.Street);

		
		String desc = "Droga " + CurrentRoute.Distance + " km; " + "  Vmax " +	CurrentRoute.MaxSpeed + " km/h; " +
		 		 "  ";
		// Fuel usage is appended only when positive, so routes without fuel data show distance and
		// speed only.
		if(CurrentRoute.FuelUsage>0)
			desc +=	 "Zużycie " + CurrentRoute.FuelUsage + " l/100km"; 
		 
		TextView seg_desc = (TextView)findViewById(R.id.segment_desc_ch);
		seg_desc.setText(desc);
		
		
		TextView route_nr_cnt = (TextView)findViewById(R.id.textViewRouteNrCnt);
		// The counter is 1-based, e.g. index 2 of 5 shows "3 / 5".
		route_nr_cnt.setText("Odcinek\n"+(mActRouteNr+1)+" / "+RoutesList.size());
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without inflating anything leaves the options menu empty.
		return true;
	}

	//------------------------------------------------------------------------------------------------
	private class ActivityHandler extends Handler {
		//------------------------------------------------------------------------------------------------
		@Override
		public void handleMessage(Message msg) {
			// The head is removed before checking obj, so a failed reply still drops its route and
			// later replies stay paired with the right routes.
			RSLOTResult.Route route = mRequestedRoutes.remove(0);
			
			if(msg.obj==null) {
				Toast.makeText(mCtx, getText(R.string.query_error), Toast.LENGTH_LONG).show();
			} else {
				try {
					switch(msg.what) {
					case ROUTE_POINTS_REQ:
						RoutePointsResult res = (RoutePointsResult)msg.obj;
						// Points are added only if still empty, so two replies for the same route
						// (after leaving and returning before the first arrives) don't duplicate
						// points.
						if(route.RoutePoints.size()==0)
							route.RoutePoints.addAll(res.RoutePoints);
						// A reply for a route the user has moved away from is cached but not
						// drawn.
						if(route!=CurrentRoute)
							break;
						SetupChart(CurrentRoute.RoutePoints);
					break;
					}
				} catch(Exception exc) {
					exc.printStackTrace();
				}
			}
		}
	}
	
	
	//------------------------------------------------------------------------------------------------
	public double GetLen(LocationPoint a, LocationPoint b) {
	//------------------------------------------------------------------------------------------------

		double rad = Math.PI / 180.0;
		double a1 = a.Latitude * rad;
		double a2 = b.Latitude * rad;
		double d = (a.Longitude - b.Longitude) * rad;

		double tmp = Math.sin(a1) * Math.sin(a2) + Math.cos(a1) * Math.cos(a2) * Math.cos(d);
		// Rounding can push the cosine slightly above 1, where acos would return NaN; clamping
		// keeps identical points at 0.
		if (tmp > 1) tmp = 1;
		double len = Math.acos(tmp);

		return (len * 180.0 / Math.PI) * 111.196672;
	}

	//------------------------------------------------------------------------------------------------
	public class ChartRecord {
	//------------------------------------------------------------------------------------------------
		double distance;	//od poprzedniego pomiaru
		double avSpeed;		//average speed km/h
	}
	
	
	//------------------------------------------------------------------------------------------------
	private ChartRecord GetChartRec(LocationPoint old, LocationPoint p) {
		//------------------------------------------------------------------------------------------------
		ChartRecord ret = new ChartRecord();

		ret.distance = GetLen(old, p);
		// Speed is distance over elapsed hours, e.g. 0.5 km in 60000 ms is h = 1/60 and 30 km/h.
		// Zero elapsed time gives speed 0 instead of a division by zero.
		long milisec = p.Time.getTimeInMillis()-old.Time.getTimeInMillis();
		double h = milisec/1000.0/60.0/60.0;
		if(h!=0)
			ret.avSpeed = ret.distance / h;
		else 
			ret.avSpeed = 0;

		// Capping at the route's MaxSpeed keeps a position jump from producing a spike above the
		// route's recorded top speed.
		if(ret.avSpeed>CurrentRoute.MaxSpeed)
			ret.avSpeed = CurrentRoute.MaxSpeed;
		
		return ret;
	}

	//------------------------------------------------------------------------------------------------
	private ArrayList<ChartRecord> CreateChartReclist(ArrayList<LocationPoint> points) {
		//------------------------------------------------------------------------------------------------
		ArrayList<ChartRecord> chartData = new ArrayList<ChartRecord>();
		LocationPoint old = null;
		// n points give n-1 records, and zero or one point gives an empty chart.
		for(LocationPoint p : points) {
			if(old!=null)
				chartData.add(GetChartRec(old, p));
			old = p;
		}
		return chartData;
	}
	
//------------------------------------------------------------------------------------------------
	private void SetupChart(ArrayList<LocationPoint> points) {
		//------------------------------------------------------------------------------------------------

		ArrayList<ChartRecord> chartData = CreateChartReclist(points);
		int num = chartData.size();
		GraphView.GraphViewData[] data = new GraphView.GraphViewData[num];
		int i=0;
		double dist = 0;
		for(ChartRecord rec : chartData) {
			// The x value is cumulative distance, e.g. segment lengths 0.2 and 0.3 km plot at 0.2
			// and 0.5.
			dist += rec.distance;
			data[i] = new GraphView.GraphViewData(dist, rec.avSpeed);
			i++;
		}
		
		
		
		// A new graph is built on every call and replaces the old one in the layout below.
		mGraphView = new LineGraphView(this, "Prędkość / droga") {
			@Override
			protected String formatLabel(double value, boolean isValueX) {
				if (isValueX) {
					return String.format("%.1f km", value);
				} else {
					return super.formatLabel(value, isValueX);
				}
			}
		};

		GraphViewSeries.GraphViewStyle style = new GraphViewSeries.GraphViewStyle();
		style.thickness = 1;
		GraphViewSeries s1 = new GraphViewSeries("Prędkość [km/h]", style, data);
		
		mGraphView.addSeries(s1); // data

		
		// The initial view covers x from 0 to 10 km; scrolling and scaling let the user reach the
		// rest.
		mGraphView.setViewPort(0, 10);
		mGraphView.setScrollable(true);
		mGraphView.setScalable(true);
		mGraphView.setShowLegend(true);
		mGraphView.setLegendAlign(GraphView.LegendAlign.BOTTOM);
		mGraphView.setLegendWidth(130);

		LinearLayout layout = (LinearLayout) findViewById(R.id.chart_layout);
		// Clearing the layout first keeps repeated calls from stacking charts.
		layout.removeAllViews();
		layout.addView(mGraphView);
	}

}
