/*
 * Turns a vehicle status JSON reply into a VehicleStatusResult with one Vehicle per top-level
 * child. Each vehicle's carID and state come from its direct fields. Nested objects are then
 * walked recursively, and the current type number decides whether speed or location and city
 * fields are read. Names are filled from AlfaCache afterwards, and a failed GetObjects gives null.
 */
package pl.renretra.autolog;

import java.util.ArrayList;
import java.util.Iterator;

public class VehicleStatusParser extends JSONParser
{
	/**
	 * Not reset between vehicles or Parse calls, so objects with no type of their own reuse the
	 * last one seen.
	 */
	private int mType = 0;

	
	/**
	 * Returns curType unchanged when jo is null, is not named "type", or its value is not an
	 * integer.
	 */
	private int GetType(JSONObject jo, int curType)
	{
		if(jo != null)
		{
			if(jo.Name != null) if(jo.Name.equals("type"))
			{
				try
				{
					curType = Integer.parseInt(jo.Value);
				} catch (NumberFormatException e)
				{
				}
			}
		}
		return curType;
	}
	
	private void FindVehicleData(Vehicle v, JSONObject jo)
	{
		if(jo.Childs != null)
		{
			mType = GetType(jo, mType);
			Iterator<JSONObject> vf = jo.Childs.iterator();
			while(vf.hasNext())
			{
				JSONObject jol = vf.next();
				// Fields are read with the current type before the child's own subtree is walked.
				FindDataForType(v, jol);
				if(jol.Childs != null)
				{
					FindVehicleData(v,jol);
				}
			}
		}
	}
	
	private void FindDataForType(Vehicle v, JSONObject jo)
	{
		if(jo.Name != null) switch(mType)
		{
			case 2:
				// Type 2 gives speed, stored as text such as "50 km/h ".
				if(jo.Name.equals("val")) {v.Speed = jo.Value + " km/h ";};
				break;
			// Type 8 gives position; a non-numeric lon or lat makes parseDouble throw.
			case 8:
				//Lon/Lat	
				if(jo.Name.equals("desc")) v.City = FindCity(jo.Value);
				if(jo.Name.equals("lon")) v.Longitude = Double.parseDouble(jo.Value);
				if(jo.Name.equals("lat")) v.Latitude = Double.parseDouble(jo.Value);
				break;
		}
	}
	
	/**
	 * Returns the text between the third and fourth '|', so "a|b|c|City|d" gives "City", or the rest
	 * after the third when there is no fourth, so "a|b|c|City" gives "City" too.
	 */
	private String FindCity(String desc)
	{
		String tmp = desc;
		int p = tmp.indexOf('|') + 1;
		tmp = tmp.substring(p, tmp.length());
		
		p = tmp.indexOf('|') + 1;
		tmp = tmp.substring(p, tmp.length());

		p = tmp.indexOf('|') + 1;
		tmp = tmp.substring(p, tmp.length());

		p = tmp.indexOf('|');
		if (p < 0) p = tmp.length();
		tmp = tmp.substring(0, p);
		
		return tmp;		
	}


	public AlfaResult Parse(String content)
	{
			JSONObject dataOb = new JSONObject();
			if(GetObjects(content, dataOb))
			{
				VehicleStatusResult res = new VehicleStatusResult();
				Iterator<JSONObject> it = dataOb.Childs.iterator();
				while(it.hasNext())
				{
					JSONObject vOb = it.next();
					Vehicle v = new Vehicle();
					Iterator<JSONObject> ch = vOb.Childs.iterator();
					while(ch.hasNext())
					{
						JSONObject dOb = ch.next();
						
						// A non-integer carID or state makes parseInt throw out of Parse.
						if(dOb.Name.equals("carID")) v.VehicleID = Integer.parseInt(dOb.Value);
						if(dOb.Name.equals("state")) v.SetStatus(Integer.parseInt(dOb.Value));
						
						FindVehicleData(v, dOb);
					}
					res.VehicleList.add(v);
				}
				// Vehicles whose ID has no cached MeasureObject keep their Name unchanged.
				SetVehiclesNames(res.VehicleList);
				return res;
			} 
		return null;
	}

	
	private void SetVehiclesNames(ArrayList<Vehicle> lst)
	{
		if(lst != null)
		{
			Iterator<Vehicle> it = lst.iterator();
			while(it.hasNext())
			{
				Vehicle v = it.next();
				MeasureObject mo = AlfaCache.GetMeasureObject(v.VehicleID);
				if(mo != null) v.Name = mo.Name;
			}
		}
	}
	
}
