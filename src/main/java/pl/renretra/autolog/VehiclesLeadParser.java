/*
 * Parses a vehicle history JSON reply into a VehiclesLeadResult holding one group of points per
 * vehicle. The "list" field of each child holds comma-separated longitude, latitude and UTC time
 * triples. Groups with no points are left out, and a failed GetObjects gives null.
 */
package pl.renretra.autolog;

import java.util.Iterator;

public class VehiclesLeadParser extends JSONParser
{
	public AlfaResult Parse(String content)
	{
		JSONObject dataOb = new JSONObject();
		VehiclesLeadResult res = null;
		
		if(GetObjects(content, dataOb))
		{
			res = new VehiclesLeadResult();
			Iterator<JSONObject> it = dataOb.Childs.iterator();
			while(it.hasNext())
			{
				JSONObject vOb = it.next();
				VehiclesLeadResult.VehicleHistoryPoints vp = res.new VehicleHistoryPoints();
				Iterator<JSONObject> ch = vOb.Childs.iterator();
				while(ch.hasNext())
				{
					JSONObject dOb = ch.next();
					if(dOb.Name.equals("carID")) vp.VehicleID = Integer.parseInt(dOb.Value);
					if(dOb.Name.equals("list")) 
						if(dOb.Value != "") ParsePoints(dOb.Value, vp);
				}
				if(vp.Points.size()>0) res.VehiclesPoints.add(vp);
			}
		}
		return res;
	}
	
	/**
	 * Example: "19.9,50.0,1000,20.1,50.2,1060" gives two points; a value count that is not a
	 * multiple of three adds none.
	 */
	private void ParsePoints(String value, VehiclesLeadResult.VehicleHistoryPoints vp)
	{
		String[] params = value.split(",");
		if(params.length % 3 == 0)
		{
			for(int i=0;i<params.length;i+=3)
			{
				// HistoryPoint is an inner class, so it needs an enclosing Vehicle instance to be
				// created.
				Vehicle v = new Vehicle();
				Vehicle.HistoryPoint hp = v.new HistoryPoint();
				hp.Longitude = Double.parseDouble(params[i]);
				hp.Latitude = Double.parseDouble(params[i+1]);
				hp.UtcTime = Long.parseLong(params[i+2]);
				vp.Points.add(hp);
			}
		}
	}
}
