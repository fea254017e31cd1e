/*
 * Holds a parsed route report: routes per day, a flat list of all routes, and name/value summary
 * pairs, all three starting empty.
 */
package pl.renretra.autolog;

import java.util.ArrayList;
import java.util.GregorianCalendar;

public class RSLOTResult extends AlfaResult {

	public ArrayList<RouteDay> Days;
	public ArrayList<SummaryValue> Summary;
	public ArrayList<Route> AllRoutes;
	
	public RSLOTResult()
	{
		Days=new ArrayList<RSLOTResult.RouteDay>();
		Summary=new ArrayList<RSLOTResult.SummaryValue>();
		AllRoutes=new ArrayList<RSLOTResult.Route>();
	}
	
	public class SummaryValue
	{
		public String Name;
		public String Value;
	}
	
	/**
	 * An inner class, so instances are made through an RSLOTResult, as in res.new Route(). Numeric
	 * fields keep these defaults when the reply sends "null", and FuelUsage starts at -1. Both
	 * locations are created up front so the parser can set their fields directly.
	 */
	public class Route
	{
		public int ID;
		public GregorianCalendar Start;
		public GregorianCalendar Stop;
		public double Distance=0;
		public float MaxSpeed=0;
		public Location LocationStart;
		public Location LocationStop;
		public int LocStartDiff=0;
		public int LocStopDiff=0;
		public String Driver="";
		public float FuelUsage=-1;
		public ArrayList<LocationPoint> RoutePoints=new ArrayList<LocationPoint>();
		public Route()
		{
			LocationStart=new Location();
			LocationStop=new Location();
		}
	}
	
	public class RouteDay 
	{
		public GregorianCalendar Date;
		public ArrayList<Route> Routes=new ArrayList<RSLOTResult.Route>();
		public String Summary="";
	}

}
