/*
 * Shows the selected vehicles on a Google map and keeps them current while the activity is in the
 * foreground. onCreate places a marker and a route polyline for each selected vehicle, and the
 * first camera change fits the view to them. From onResume to onPause a Timer fires every ten
 * seconds, moves to the UI thread and starts background queries for vehicles that need a new
 * status or new route points. Results come back as messages to ActivityHandler, which updates the
 * shared VehicleList and redraws markers and polylines. Each vehicle object keeps its own marker
 * and polyline between refreshes.
 */
package pl.renretra.autolog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NavUtils;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MapStatusActivity extends SherlockFragmentActivity
{
	/**
	 * Set true in onCreate and cleared on the first camera change; while it is true ZoomToAll does
	 * nothing, so the first fit happens once, from the camera listener.
	 */
	private boolean MapFirstOccurence=false;
	private GoogleMap Map;
	private Context mCtx;
	private ActivityHandler mHandler;
	/**
	 * Read once in onCreate; every later redraw and the info window lookup use this same list.
	 */
	private ArrayList<Vehicle> SelVehList;
	private LatLng DefaultPoint=new LatLng(53,21);
	
	/**
	 * Non-null only between onResume and onPause.
	 */
	private Timer StatusMapTimer=null;
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_map_status);

		mCtx=this;
		mHandler=new ActivityHandler();
		MapFirstOccurence=true;
		
		Map=((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		//ustawienie markerów
		VehicleList.Get().ResetMarkersInfo(); //czyszczenie szczegółów
		SelVehList=VehicleList.Get().GetSelected();
		SetMarkers(SelVehList);
		SetPolylines(SelVehList);
			
		Map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

		// The first fit waits for a camera change, which arrives once the map has been laid out;
		// newLatLngBounds with only a padding needs a laid-out map.
		Map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
			
			@Override
			public void onCameraChange(CameraPosition arg0) {
				if(MapFirstOccurence)
				{
					// Cleared before the call because ZoomToAll does not move the camera while the
					// flag is true.
					MapFirstOccurence=false;
					ZoomToAll();	
				}
				
			}
		});
		
		Map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			
			@Override
			public void onInfoWindowClick(Marker arg0) {
				//uruchom activity szczegółów
				
				for(int i=0;i<SelVehList.size();i++)
				{
					Vehicle veh=SelVehList.get(i);
					// Vehicles are matched by name against the marker title; with duplicate names
					// the first one in the list wins, and the loop stops after opening one details
					// screen.
					if(veh.Name.compareTo(arg0.getTitle())!=0)
						continue;
					// The details activity gets the vehicle id under "id" and its name under
					// "carName".
					Bundle koszyk = new Bundle();
					koszyk.putInt("id", veh.VehicleID);
					koszyk.putString("carName", veh.Name);
					
					Intent it = new Intent(mCtx,CarParamsActivity.class);
					it.putExtras(koszyk);
					startActivity(it);  
					break;
				}
				
				
			}
		});
		
	}
	
	
	protected void onPause() 
	{
		// Cancelling stops further ticks, so no queries start while the activity is paused.
		if(StatusMapTimer!=null)
			StatusMapTimer.cancel();
		StatusMapTimer=null;
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	   // A new Timer is made on each resume because a cancelled Timer cannot schedule again; the
	   // first tick runs at once, then every 10000 ms on the Timer's own thread.
	   StatusMapTimer=new Timer();
	   StatusMapTimer.schedule(new TimerTask() {
		
		@Override
		public void run() {
			TimerTick();
			
		}
	}, 0, 10000);
		
	}

	/**
	 * Keeps one marker per vehicle: it is created when missing, removed and re-added when
	 * MarkerNeedRefresh is set so the icon follows GetResourceIconMapState, and otherwise only
	 * moved. After the loop the camera is centered on the last marker in the list whose info
	 * window is open, so refreshes follow the vehicle the user is looking at.
	 */
	private void SetMarkers(ArrayList<Vehicle> vehList)
	{
		LatLng zoomOnVehicle=null;
		for(int i=0;i<vehList.size();i++)
		{
			Vehicle veh=vehList.get(i);
			if(veh.MapMarker==null)
				veh.MapMarker=Map.addMarker(new MarkerOptions().position(new LatLng(veh.Latitude,veh.Longitude)).title(veh.Name).icon(BitmapDescriptorFactory.fromResource(veh.GetResourceIconMapState())).anchor(0.5f,0.5f));
			else
			{
				Marker m=(Marker)veh.MapMarker;
				if(veh.MarkerNeedRefresh)
				{
					m.remove();
					veh.MapMarker=Map.addMarker(new MarkerOptions().position(new LatLng(veh.Latitude,veh.Longitude)).title(veh.Name).icon(BitmapDescriptorFactory.fromResource(veh.GetResourceIconMapState())).anchor(0.5f,0.5f));
				}
				else
					m.setPosition(new LatLng(veh.Latitude,veh.Longitude));
			}
			Marker vm=(Marker)veh.MapMarker;
			if(vm.isInfoWindowShown())
				zoomOnVehicle=vm.getPosition();
		}
		if(zoomOnVehicle!=null)
			Map.moveCamera(CameraUpdateFactory.newLatLng(zoomOnVehicle));
	}
	
	/**
	 * Gives each vehicle one blue polyline 4 px wide, created once and reused, whose points are
	 * replaced in full on each call. The current position goes in front of the history points,
	 * e.g. a vehicle at A with history [B, C] gets the line A, B, C.
	 */
	private void SetPolylines(ArrayList<Vehicle> vehList)
	{
		for(int i=0;i<vehList.size();i++)
		{
			Vehicle veh=vehList.get(i);
			Polyline pl=(Polyline)veh.PolyLine;
			if(pl==null)
			{
				pl=Map.addPolyline(new PolylineOptions().color(Color.BLUE).width(4));
				veh.PolyLine=pl;
			}
			List<LatLng> llList=new ArrayList<LatLng>();
			for(int j=0;j<veh.HistoryPoints.size();j++)
				llList.add(new LatLng(veh.HistoryPoints.get(j).Latitude,veh.HistoryPoints.get(j).Longitude));
			llList.add(0,new LatLng(veh.Latitude,veh.Longitude));
			pl.setPoints(llList);
		}
	}
	
	/**
	 * Fits the camera to the selected vehicles. With none it shows DefaultPoint at zoom 6, with one
	 * that vehicle at zoom 11, and with several their bounds with 30 px padding.
	 */
	private void ZoomToAll()
	{
		// Before the first camera change, a tap on the zoom menu item also does nothing here.
		if(!MapFirstOccurence)
		{
			if(SelVehList.size()==0)
			{
				Map.moveCamera(CameraUpdateFactory.newLatLngZoom(DefaultPoint, 6.0f));
			}
			else if(SelVehList.size()==1)
			{
				Map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(SelVehList.get(0).Latitude,SelVehList.get(0).Longitude), 11.0f));
			}
			else
			{
				LatLngBounds.Builder vehBounds=new LatLngBounds.Builder();
				for(int i=0;i<SelVehList.size();i++)
					vehBounds.include(new LatLng(SelVehList.get(i).Latitude,SelVehList.get(i).Longitude));
				Map.moveCamera(CameraUpdateFactory.newLatLngBounds(vehBounds.build(),30));
				// Bounds around vehicles close together, e.g. two parked side by side, would give
				// a very close view, so zoom is capped at level 15.
				if(Map.getCameraPosition().zoom>15)
					Map.moveCamera(CameraUpdateFactory.zoomTo(15));
			}
		}
	}

	
	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.activity_map_status, menu);
		return true;
	}
	
	/**
	 * Each handled item returns true to mark the event consumed; any other item goes to the
	 * superclass.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retValue;
		switch (item.getItemId())
		{
		case android.R.id.home:
			// Goes to the parent activity declared for this one.
			NavUtils.navigateUpFromSameTask(this);
			retValue=true;
			break;
		case R.id.menu_settings:
			ShowSettings();
			retValue=true;
			break;
		case R.id.menu_status:
			ShowStatus();
			retValue=true;
			break;
		case R.id.menu_report:
			ShowReport();
			retValue=true;
			break;
		case R.id.menu_map_type:
			ChangeMapType(item);
			retValue=true;
			break;
		case R.id.menu_map_zoom:
			ZoomToAll();
			retValue=true;
			break;
		default:
			retValue=super.onOptionsItemSelected(item);
			break;
		}
		return retValue;
	}
	
	private void ShowReport()
	{
		Intent i=new Intent(mCtx,ReportFilterActivity.class);
		// With FLAG_ACTIVITY_CLEAR_TOP, if the report screen is already in the task, the
		// activities above it, this map included, are closed instead of stacking a second copy.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}
	
	private void ShowSettings()
	{
		// Settings opens on top without clearing, so Back returns to the map.
		Intent i=new Intent(mCtx,AutologSettingsActivity.class);
		startActivity(i);
	}
	
	private void ShowStatus()
	{
		Intent i=new Intent(mCtx,StatusListActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}
	
	/**
	 * Switches normal to hybrid and any other type to normal, and sets the menu item's title and
	 * icon to match the new state.
	 */
	private void ChangeMapType(MenuItem item)
	{
		if(Map.getMapType()==GoogleMap.MAP_TYPE_NORMAL)
		{
			Map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
			item.setTitle(R.string.menu_map_type2);
			item.setIcon(R.drawable.map);
		}
		else
		{
			Map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			item.setTitle(R.string.menu_map_type1);
			item.setIcon(R.drawable.globe);
		}
	}
	
	
	/**
	 * Created in onCreate on the UI thread, so query results are handled there and may touch the
	 * map. The codes 1 and 2 match those given to AlfaTask in TimerTickUi.
	 */
	private class ActivityHandler extends Handler 
    {
    	public void handleMessage(Message msg) 
    	{
    		// A null result means the query failed: a long toast is shown and nothing is redrawn.
    		if(msg.obj==null)
    			Toast.makeText(mCtx, getText(R.string.query_error), Toast.LENGTH_LONG).show();
    		else try
    		{
	            switch (msg.what)
	            {
	            case 1:
	            	// Status results go into VehicleList first, then markers and routes are
	            	// redrawn from SelVehList.
	            	VehicleList.Get().NewVehiclesList(((VehicleStatusResult)msg.obj).VehicleList,false);
	            	//odśwież markery
	            	SetMarkers(SelVehList);
	            	//ustaw trasy
	            	SetPolylines(SelVehList);
	            	break;
	            case 2:
	            	// Route-point results go to NewVehiclesLead, followed by the same redraw as
	            	// for status.
	            	VehicleList.Get().NewVehiclesLead(((VehiclesLeadResult)msg.obj).VehiclesPoints);
	            	//odśwież markery
	            	SetMarkers(SelVehList);
	            	//ustaw trasy
	            	SetPolylines(SelVehList);
	            	break;
	            default:
	                break;
	            }
    		}
    		catch (Exception exc)
    		{
    			// Any failure while applying a result, including a result of the wrong type for
    			// its code, is only printed, and the map keeps its previous state.
    			exc.printStackTrace();
    		}            
    	}
    }
	
	
	/**
	 * Runs on the Timer thread, which must not touch views, so it only forwards the work to
	 * TimerTickUi on the UI thread.
	 */
	private void TimerTick()
	{
		MapStatusActivity.this.runOnUiThread(TimerTickUi);
	}
	
	private Runnable TimerTickUi=new Runnable(){

		public void run() {
			
			// A query is started only when VehicleList returns ids that need it, and the ids are
			// appended to the request as they are, e.g. "fn=statuslist&ids=" followed by them.
			String ids=VehicleList.Get().SelectedStatusToRefresh();
			if(ids!="")
			{
				AlfaTask task=new AlfaTask(new VehicleStatusParser(),mHandler,1,mCtx,false);
				task.execute(new String[]{"fn=statuslist&ids="+ids});
			}
			
		
			ids=VehicleList.Get().SelectedLeadToRefresh();
			if(ids!="")
			{
				AlfaTask task=new AlfaTask(new VehiclesLeadParser(),mHandler,2,mCtx,false);
				task.execute(new String[]{"fn=lead&ids="+ids});
			}
			
		}};
}
