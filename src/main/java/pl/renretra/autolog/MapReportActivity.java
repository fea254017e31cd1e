/*
 * Shows one vehicle route at a time on a Google map, as a blue polyline with a green start marker
 * and a red stop marker, and lets the user step through the static RoutesList. The route on screen
 * is the static CurrentRoute. Its points are fetched on demand with a points request and cached in
 * the route itself, so revisiting a route redraws it without a new request. Replies arrive through
 * ActivityHandler and are matched to their routes through RequestedRoutes, a queue kept in request
 * order. The action-bar zoom item doubles as a position counter such as 2 / 5 and refits the
 * camera when tapped.
 */
package pl.renretra.autolog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class MapReportActivity extends SherlockFragmentActivity 
{
	private ActivityHandler mHandler;
	private Context mCtx;
	
	/**
	 * Kept from onCreateOptionsMenu so that route navigation can update the counter title; it is
	 * null until the menu has been created.
	 */
	Menu ActionMenu = null;
	
	private GoogleMap Map;
	private LatLng DefaultPoint = new LatLng(53, 21); // Płn Polska - punkt domyślny
	
	// Elementy trasy na mapie
	private Polyline CurrentRouteLine = null;
	private Marker CurrentRouteStartMarker = null;
	private Marker CurrentRouteStopMarker = null;
	
	/**
	 * True until the map reports its first camera change; while it is true ZoomToAll does nothing,
	 * because a bounds camera update needs a map that has been laid out.
	 */
	private boolean MapFirstOccurence;
	
	// ID obiektu pomiarowego (pojazdu)
	public static int VehicleID = 0;
	// Tablica wszystkich tras
	public static ArrayList<RSLOTResult.Route> RoutesList = new ArrayList<RSLOTResult.Route>();	
	// Aktualna trasa
	public static RSLOTResult.Route CurrentRoute = null;
	// Trasy, o których punkty pytamy, w kolejności zapytań
	private ArrayList<RSLOTResult.Route> RequestedRoutes = new ArrayList<RSLOTResult.Route>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_map_report);
		
		
		mCtx = this;
		mHandler = new ActivityHandler();
		MapFirstOccurence = true;
		
		FragmentManager fm = getSupportFragmentManager();
		Map = ((SupportMapFragment)fm.findFragmentById(R.id.map_report)).getMap();

		Map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		
		// Refresh runs before the camera listener is set; any drawing it does stays, and fitting
		// the camera is left to the first camera change.
		Refresh();
		
		Map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() 
		{           
            @Override
            public void onCameraChange(CameraPosition position) 
            {
            	if (MapFirstOccurence)
            	{
            		MapFirstOccurence = false;
            		ZoomToAll();
            	}
            }        
		});
	}
	
	// Dopasuj mapę do wyświetlanej zawartości (punktów trasy bądź domyślnej lokalizacji)
	private void ZoomToAll()
	{
		if (MapFirstOccurence) return;
		
		// With no route or no points the camera goes to the default point at zoom 6; otherwise it
		// fits a box around every point, with 30 pixels of padding.
		if (CurrentRoute == null || CurrentRoute.RoutePoints.size() < 1)
		{
			Map.moveCamera(CameraUpdateFactory.newLatLngZoom(DefaultPoint, 6));
		}
		else
		{
			LatLngBounds.Builder routeBounds = new LatLngBounds.Builder();
	    
			for (int i = 0; i < CurrentRoute.RoutePoints.size(); i++)
			{
	    	
				routeBounds.include(new LatLng(CurrentRoute.RoutePoints.get(i).Latitude, CurrentRoute.RoutePoints.get(i).Longitude));
			}
	        
			Map.moveCamera(CameraUpdateFactory.newLatLngBounds(routeBounds.build(), 30));
		}
	}
	
	// Odświeżenie widoku mapy
	// Pobieranie punktów trasy lub rysowanie już pobranych
	private void Refresh()
	{
		if (CurrentRoute == null) return;
		
		// A route with no points yet is queued in RequestedRoutes before its request is sent, so
		// its reply can be matched in order; a route that already has points is drawn at once.
		if (CurrentRoute.RoutePoints.size() == 0)
		{
			// Żądanie pobrania pozycji trasy
			RequestedRoutes.add(CurrentRoute);

			AlfaTask task = new AlfaTask(new RoutePointsParser(), mHandler, 1, mCtx, true);
			task.execute("fn=points&rid=" + CurrentRoute.ID);
		}
		else
		{
			SetPolylineAndPoints(CurrentRoute.RoutePoints);
			ZoomToAll();
		}
	}
	
	// Sporządzenie nowych danych Polyline i markerów
	// Dodanie ich do mapy
	private void SetPolylineAndPoints(ArrayList<LocationPoint> routePoints)
	{
		// Start and stop dates are formatted before the point list is checked, so CurrentRoute
		// needs Start and Stop even when it has no points.
		List<LatLng> llList = new ArrayList<LatLng>();
		LatLng firstPoint = null;
		LatLng lastPoint = null;
		
		SimpleDateFormat frmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		frmt.setTimeZone(TimeZone.getDefault());

		String startDate = frmt.format(CurrentRoute.Start.getTime());
		String stopDate = frmt.format(CurrentRoute.Stop.getTime());
		

		for (int i = 0; i < routePoints.size(); i++)
		{
			LocationPoint pt = routePoints.get(i); 
			
			if (firstPoint == null) firstPoint = new LatLng(pt.Latitude, pt.Longitude);
			
			lastPoint = new LatLng(pt.Latitude, pt.Longitude);
			
			llList.add(lastPoint);
		}
		
		// The markers and the line are reused from route to route, so at most one of each is on
		// the map. With one point the start and stop markers share its position, and with none all
		// three are removed.
		if (firstPoint != null)
		{
			// The marker titles use the vehicle's name from the cache, looked up by VehicleID.
			MeasureObject mo = AlfaCache.GetMeasureObject(VehicleID);
			
			if (CurrentRouteStartMarker == null)
			{
				CurrentRouteStartMarker = Map.addMarker(new MarkerOptions()
					.position(firstPoint)
					.title(mo.Name)
					.snippet("Początek: " + startDate)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.circle_green))
					.anchor(0.5f, 0.5f));
			}
			else
			{
				CurrentRouteStartMarker.setPosition(firstPoint);
				CurrentRouteStartMarker.setTitle(mo.Name);
				CurrentRouteStartMarker.setSnippet("Początek: " + startDate);
			}
			
			if (CurrentRouteStopMarker == null)
			{
				CurrentRouteStopMarker = Map.addMarker(new MarkerOptions()
					.position(lastPoint)
					.title(mo.Name)
					.snippet("Koniec: " + stopDate)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.circle_red))
					.anchor(0.5f, 0.5f));					
			}
			else
			{
				CurrentRouteStopMarker.setPosition(lastPoint);
				CurrentRouteStopMarker.setTitle(mo.Name);
				CurrentRouteStopMarker.setSnippet("Koniec: " + stopDate);
			}
			
			if (CurrentRouteLine == null)
			{
				CurrentRouteLine = Map.addPolyline(new PolylineOptions().color(Color.BLUE).width(4));
			}
			
			CurrentRouteLine.setPoints(llList);
			
			// Jeśli InfoWindow aktualnie pokazane przy markerze, to trzeba je przemalować,
			// aby wyrysowało się w nowej pozycji markera
			if (CurrentRouteStartMarker.isInfoWindowShown())
			{
				CurrentRouteStartMarker.hideInfoWindow();
				CurrentRouteStartMarker.showInfoWindow();
			}
			
			if (CurrentRouteStopMarker.isInfoWindowShown())
			{
				CurrentRouteStopMarker.hideInfoWindow();
				CurrentRouteStopMarker.showInfoWindow();
			}
		}
		else
		{
			if (CurrentRouteLine != null)
			{
				CurrentRouteLine.remove();
				CurrentRouteLine = null;
			}
			if (CurrentRouteStartMarker != null)
			{
				CurrentRouteStartMarker.remove();
				CurrentRouteStartMarker = null;
			}
			if (CurrentRouteStopMarker != null)
			{
				CurrentRouteStopMarker.remove();
				CurrentRouteStopMarker = null;
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
	    // Inflate the menu; this adds items to the action bar if it is present.
	    getSupportMenuInflater().inflate(R.menu.activity_map_report, menu);
	    
	    ActionMenu = menu;
	    
	    // A CurrentRoute that is not in RoutesList gives -1, so the counter reads 0 / N.
	    int idx = GetActualRouteIdx() + 1;
	    int max = RoutesList.size();
	    
		SetMenuZoomTitle(Integer.toString(idx) + " / " + Integer.toString(max));
	    
	    return true;
	}
	
	
	//
	// Obsługa akcji menu
	//
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Items not handled here go to the superclass, and its answer is returned.
		boolean handled = true;
		
		switch (item.getItemId()) 
		{
        	case android.R.id.home:
	            // This ID represents the Home or Up button. Use NavUtils to
	            // navigate up one level in the application structure.
	        	
	            NavUtils.navigateUpFromSameTask(this);
	        	break;
	        	
            case R.id.menu_settings:
            	ShowSettings();
            	break;
            	
            case R.id.menu_status:
            	ShowStatus();
            	break;
            	
            case R.id.menu_report:
            	ShowReport();
            	break;

            case R.id.menu_map_type:
            	ChangeMapType(item);
            	break;

            case R.id.menu_map_report_left:
            	PrevRoute();
            	break;
            	
            case R.id.menu_map_report_zoom:
            	ZoomToAll();
            	break;
            	
            case R.id.menu_map_report_right:
            	NextRoute();
            	break;

            default:
            	handled = super.onOptionsItemSelected(item);
            	break;
		}
		
		return handled;
	}
	
	
	private void ShowReport()
	{
		Intent i = new Intent(mCtx, ReportFilterActivity.class);
		// With FLAG_ACTIVITY_CLEAR_TOP, an instance of the target already in the task is brought
		// forward and the activities above it are closed.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}
	
	
    private void ShowSettings()
    {
    	Intent i = new Intent(mCtx, AutologSettingsActivity.class);
    	startActivity(i);
    }
    
    private void ShowStatus()
    {
    	Intent i = new Intent(mCtx, StatusListActivity.class);
    	i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	startActivity(i);
    }
    
    // Przełączanie rodzaju mapy - hybrydowa/geogr.
    private void ChangeMapType(MenuItem item)
    {
    	// Any type other than normal, hybrid included, switches to normal; the item's title and
    	// icon change along with it.
    	if (Map.getMapType() == GoogleMap.MAP_TYPE_NORMAL)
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
    
    
    private void PrevRoute()
    {
	    // Positions are 1-based: with route 3 of 5 shown, idx becomes 2 and RoutesList.get(1) is
	    // shown. At position 1, or when the current route is not in the list, nothing happens.
	    int idx = GetActualRouteIdx() + 1;
	    int max = RoutesList.size();

	    if (idx > 1) 
	    {                
	    	idx--;
	    	SetMenuZoomTitle(Integer.toString(idx) + " / " + Integer.toString(max));
	    	
	        CurrentRoute = RoutesList.get(idx - 1);
	        Refresh();
	    }
    }
    
    private void NextRoute()
    {
	    // When the current route is not in the list idx starts at 0, so the first route is shown;
	    // at the last position nothing happens.
	    int idx = GetActualRouteIdx() + 1;
	    int max = RoutesList.size();

	    if (idx < max) 
	    {
	    	idx++;
	    	SetMenuZoomTitle(Integer.toString(idx) + " / " + Integer.toString(max));	        

	        CurrentRoute = RoutesList.get(idx - 1);
	        Refresh();
	    }    
    }   

    // Zwraca indeks aktualnie wybranej trasy (w RoutesList)
    private int GetActualRouteIdx()
    {
    	// Matching is by reference, not equals, so only the exact object held in RoutesList is
    	// found; the result is -1 when it is absent.
    	if (RoutesList != null)
    	{
    		for (int i = 0; i < RoutesList.size(); i++)
    		{
    			if (RoutesList.get(i) == CurrentRoute) return i;
    		}
    	}
    	
    	return -1;
    }
    
    // Ustawienie tytułu opcji ZoomAll (numer bieżącej trasy / liczba tras)
    private void SetMenuZoomTitle(String txt)
    {
    	// Does nothing before onCreateOptionsMenu has stored the menu.
    	if (ActionMenu != null)
    	{
    		MenuItem item = ActionMenu.findItem(R.id.menu_map_report_zoom);
    		item.setTitle(txt);
    	}
    }
    
    
	/**
	 * Runs on the main thread, since it is created in onCreate, so it may update the map directly.
	 */
	private class ActivityHandler extends Handler 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			// The head of the queue is taken before the null check, so a failed reply still uses
			// up its route and later replies stay paired with their own requests. This relies on
			// replies arriving in request order.
			RSLOTResult.Route route = RequestedRoutes.remove(0);
			if (msg.obj == null) 
			{
				Toast.makeText(mCtx, getText(R.string.query_error), Toast.LENGTH_LONG).show();
			}
			else 
			{
				try 
    		    {
    				switch (msg.what)
    				{
	    				case 1:
	    					// Example: requesting A, then B, then A again before any reply arrives
	    					// queues A, B, A. The first reply fills A, and the third is ignored
	    					// because A already has points.
	    					RoutePointsResult res = (RoutePointsResult)msg.obj;
	    					// Dodaj pozycje marszruty do trasy, o którą pytano; rysuj ją, jeśli jest bieżąca
	    					if (route.RoutePoints.size() == 0) route.RoutePoints.addAll(res.RoutePoints);
	    					// A reply for a route the user has since left only fills that route's
	    					// cache; Refresh draws it when the user returns.
	    					if (route != CurrentRoute) break;
	    					
	    					SetPolylineAndPoints(CurrentRoute.RoutePoints);
	    					ZoomToAll();
	    					break;
	    					
	    				default:
	    					
	    					break;
    				}
    		    } 
    		    catch (Exception exc) 
    		    {
    		       exc.printStackTrace();
    		    }
			}			
		}
	}
}
