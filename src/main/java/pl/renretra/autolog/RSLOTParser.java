/*
 * Parses a route report reply into an RSLOTResult: days, each with its routes and a summary text,
 * a flat list of every route, and name/value summary pairs. The reply tree needs one top child
 * with exactly two parts, days first and summary second; any other shape gives null. Days and
 * summary entries of the wrong size are skipped, and the rest of the reply is still read. GetRoute
 * builds each route and returns null for incomplete ones, which are left out.
 */
package pl.renretra.autolog;

import java.util.ArrayList;
import java.util.TimeZone;

public class RSLOTParser extends JSONParser
{
	@Override
	public AlfaResult Parse(String reply) 
	{
		JSONObject root=new JSONObject();
		RSLOTResult res;
		if(!GetObjects(reply, root))
			res=null;
		else
		{
			if(root.Childs.size()!=1)
				res=null;
			else
			{
				JSONObject root1=root.Childs.get(0);
				
				if(root1.Childs.size()!=2)
					res=null;
				else
				{
					res=new RSLOTResult();
					JSONObject segments=root1.Childs.get(0);
					for (JSONObject days:segments.Childs)
					{
						// A day needs exactly three children, in the order date, routes, summary
						// text.
						if(days.Childs.size()!=3)
							continue;
						RSLOTResult.RouteDay day=res.new RouteDay();
						
						JSONObject d=days.Childs.get(0);
						// The date comes as Unix time and is read in UTC.
						day.Date=DateTimeUtil.GetDTFromUnix(d.Value, TimeZone.getTimeZone("UTC"));
						
						JSONObject rs=days.Childs.get(1);
						for(JSONObject route:rs.Childs)
						{
	 						RSLOTResult.Route r=GetRoute(route.Childs,res);
							if(r!=null)
							{
								day.Routes.add(r);
								// Each accepted route goes into its day and into AllRoutes as the
								// same object.
								res.AllRoutes.add(r);
							}
						}
						
						JSONObject s=days.Childs.get(2);
						day.Summary=s.Value;
						res.Days.add(day);
					}
					JSONObject summ=root1.Childs.get(1);
					for(JSONObject val:summ.Childs)
					{
						// A summary entry needs exactly two children; the name and val keys may
						// come in either order.
						if(val.Childs.size()!=2)
							continue;
						RSLOTResult.SummaryValue s=res.new SummaryValue();
						for(JSONObject v:val.Childs)
						{
							if(v.Name.equals("name"))
								s.Name=v.Value;
							else if(v.Name.equals("val"))
								s.Value=v.Value;
						}	 						
						res.Summary.add(s);
					}
				}
			}
		}
		
		return res;
	}
	
	/**
	 * Builds one route from its key/value children; RSLOTResult is passed because Route is an
	 * inner class made through it. Each of the 15 known keys adds one to cnt and unknown keys are
	 * ignored. A parse exception, or a Start or Stop that gives no date, ends the loop early and
	 * yields null.
	 */
	private RSLOTResult.Route GetRoute(ArrayList<JSONObject> data,RSLOTResult res)
	{
		RSLOTResult.Route r=res.new Route();
		int cnt=0;
		
		for(JSONObject obj:data)
		{
			try
			{
				if(obj.Name.equals("ID"))
				{
					r.ID=Integer.parseInt(obj.Value);
					cnt++;
				}
				else if(obj.Name.equals("Start"))
				{
					r.Start=DateTimeUtil.GetDTFromUnix(obj.Value, TimeZone.getTimeZone("UTC"));
					if(r.Start!=null)
						cnt++;
					else
						break;
				}
				else if(obj.Name.equals("Stop"))
				{
					r.Stop=DateTimeUtil.GetDTFromUnix(obj.Value, TimeZone.getTimeZone("UTC"));
					if(r.Stop!=null)
						cnt++;
					else
						break;
				}
				else if(obj.Name.equals("Distance"))
				{
					// The literal "null" keeps the default, 0 here, but the key still counts as
					// present.
					if(!obj.Value.equals("null"))
						r.Distance=Double.parseDouble(obj.Value);
					cnt++;
				}
				else if(obj.Name.equals("MaxSpeed"))
				{
					if(!obj.Value.equals("null"))
						r.MaxSpeed=Float.parseFloat(obj.Value);
					cnt++;
				}
				else if(obj.Name.equals("LatStart"))
				{
					if(!obj.Value.equals("null"))
						r.LocationStart.Latitude=Double.parseDouble(obj.Value);
					cnt++;
				}
				else if(obj.Name.equals("LonStart"))
				{
					if(!obj.Value.equals("null"))
						r.LocationStart.Longitude=Double.parseDouble(obj.Value);
					cnt++;
				}
				else if(obj.Name.equals("LatStop"))
				{
					if(!obj.Value.equals("null"))
						r.LocationStop.Latitude=Double.parseDouble(obj.Value);
					cnt++;
				}
				else if(obj.Name.equals("LonStop"))
				{
					if(!obj.Value.equals("null"))
						r.LocationStop.Longitude=Double.parseDouble(obj.Value);
					cnt++;
				}
				else if(obj.Name.equals("LocStartTime"))
				{
					if(!obj.Value.equals("null"))
						r.LocStartDiff=Integer.parseInt(obj.Value);
					cnt++;
				}
				else if(obj.Name.equals("LocStopTime"))
				{
					if(!obj.Value.equals("null"))
						r.LocStopDiff=Integer.parseInt(obj.Value);
					cnt++;
				}
				else if(obj.Name.equals("LocStartTxt"))
				{
					r.LocationStart.Parse(obj.Value);
					cnt++;
				}
				else if(obj.Name.equals("LocStopTxt"))
				{
					r.LocationStop.Parse(obj.Value);
					cnt++;
				}
				else if(obj.Name.equals("Driver"))
				{
					r.Driver=obj.Value;
					cnt++;
				}
				else if(obj.Name.equals("FuelUsage"))
				{
					// FuelUsage has no "null" check, so a non-numeric value throws and the route
					// is dropped.
					r.FuelUsage=Float.parseFloat(obj.Value);
					cnt++;
				}
			}
			catch(Exception exc)
			{
				exc.printStackTrace();
				r=null;
				break;
			}
			
		}
		// Example: a route with every key except Driver reaches cnt 14 and is rejected.
		if(cnt!=15)
			r=null;
		return r;
	}
}
