/*
 * Holds one vehicle's display text, position, selection flag, map objects, and up to 30 history
 * points kept newest first. The status is an int from 0 to 4 that maps to StatusEnum and to list
 * and map drawables. SetStatus flags the marker for redraw when the value changes and records the
 * time. AddHistoryPoints merges new points, trims the list, records the time, and copies the
 * newest point into Latitude/Longitude. The two NeedsRefresh checks compare elapsedRealtime
 * against those times using a 30 s threshold.
 */
package pl.renretra.autolog;

import android.os.SystemClock;

import java.util.ArrayList;

public class Vehicle {
	public String Name;   //Nazwa pojazdu
	public String Speed;  //Opis statusu
	public String City;   //Miejscowość
	public int VehicleID;
	
	public double Latitude;
	public double Longitude;

	/**
	 * Thirty-second thresholds used by HistoryPointsNeedsRefresh and StatusNeedsRefresh.
	 */
	private long RefreshPointsTimeMS = 30000; 
	private long RefreshStatusTimeMS = 30000;
	
	
	//Status zapisany jest pojedyńczą liczbą przy czym ma wartości:
	//1 onroad - ruch
	//2 alarm1 - Alarm krytyczny 
	//3 alarm2 - Alarm umiarkowany
	//4 bez danych
	//0 parking

	private int IStatus;
	
	public ArrayList<HistoryPoint> HistoryPoints;
	/**
	 * Zero until the first refresh, so the first check measures from the elapsedRealtime origin.
	 */
	private long LastHistoryPointsRefreshed = 0;
	private long LastStatusRefreshed = 0;
	
	public boolean Selected; 
	public Object MapMarker;		//Marker na mapie
	public boolean MarkerNeedRefresh;  //Marker wymaga odswierzenia
	public Object PolyLine;
	
	public enum StatusEnum { PARKING, ONROAD, ALARM1, ALARM2, NODATA;
		/**
		 * Any value outside 0 to 4 yields null.
		 */
		public static StatusEnum FromInteger(int x) {
		  	StatusEnum se = null;
		    switch(x) {
		    case 0:
		    	se = PARKING;break;
		    case 1:
		    	se = ONROAD;break;
		    case 2:
		    	se = ALARM1;break;
		    case 3:
		    	se = ALARM2;break;
		    case 4:
		    	se = NODATA;break;
		    }
		    return se;
		}
	}

	public class HistoryPoint {
		public double Latitude;
		public double Longitude;
		public long UtcTime;
	}

	public Vehicle(){
        this.IStatus = 0;
        this.HistoryPoints = new ArrayList<HistoryPoint>();
        this.Selected = false;
        MapMarker = null;
        MarkerNeedRefresh = false;
        PolyLine = null;  
	}
	
	public StatusEnum GetStatus(){
		return StatusEnum.FromInteger(this.IStatus);
	}

	public void SetStatus(int status){
		// The comparison runs before IStatus is overwritten, so it tests old against new. Setting
		// the same status clears the flag.
		MarkerNeedRefresh = status != IStatus;
		this.IStatus = status;
		LastStatusRefreshed = SystemClock.elapsedRealtime();
	}

	public int GetIStatus(){
		return this.IStatus;
	}
	
	public int GetResourceIconMapState()
	{
		switch(this.IStatus)
		{
		case 0:
			return R.drawable.mapastate0;
		case 1:
			return R.drawable.mapastate1;
		case 2:
			return R.drawable.mapastate2;
		case 3:
			return R.drawable.mapastate3;
		case 4:
			return R.drawable.mapastate4;
		}
		
		// An unknown status returns 0 instead of a drawable ID.
		return 0;
	}

	public int GetResourceIconState()
	{
		switch(this.IStatus)
		{
		case 0:
			return R.drawable.state0;
		case 1:
			return R.drawable.state1;
		case 2:
			return R.drawable.state2;
		case 3:
			return R.drawable.state3;
		case 4:
			return R.drawable.state4;
		}
		
		return 0;
	}
	
	/**
	 * Each new point is placed before the first stored point that is older than it, and it
	 * replaces the coordinates of a stored point with the same time. Otherwise it goes at the end.
	 * For example, with times 30, 20, 10, a new 25 gives 30, 25, 20, 10, a new 20 updates in
	 * place, and a new 5 is appended.
	 */
	public void AddHistoryPoints(ArrayList<HistoryPoint> hpl){
		for (int i = 0; i < hpl.size(); i++){
			HistoryPoint nhp = hpl.get(i);
			
			int j = 0;
			for (; j < this.HistoryPoints.size(); j++){
				HistoryPoint hp = this.HistoryPoints.get(j);
			
				if (hp.UtcTime < nhp.UtcTime){
					this.HistoryPoints.add(j, nhp);
					break;
				}else if(hp.UtcTime == nhp.UtcTime){
					hp.Latitude = nhp.Latitude;
					hp.Longitude = nhp.Longitude;
					break;
				}
			}
			if (j == this.HistoryPoints.size()){
				this.HistoryPoints.add(nhp);
			}
		}
	
		// Removing index 30 repeatedly keeps the 30 newest points.
		while (this.HistoryPoints.size()>30){
			this.HistoryPoints.remove(30);
		}
		
		LastHistoryPointsRefreshed = SystemClock.elapsedRealtime();
		
		// The newest point becomes the vehicle's current position. An empty list leaves
		// Latitude/Longitude unchanged.
		if (this.HistoryPoints.size() > 0){
			HistoryPoint hp = this.HistoryPoints.get(0);
			Latitude = hp.Latitude;
			Longitude = hp.Longitude;
		}
	}
	
	public boolean HistoryPointsNeedsRefresh(){
		return (SystemClock.elapsedRealtime() - LastHistoryPointsRefreshed) > RefreshPointsTimeMS;
	}

	public boolean StatusNeedsRefresh(){
		return (SystemClock.elapsedRealtime() - LastStatusRefreshed) > RefreshStatusTimeMS;
	}
}
