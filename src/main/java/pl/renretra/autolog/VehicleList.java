/*
 * Keeps one shared, lazily created list of Vehicle objects and merges fresh server data into it.
 * NewVehiclesList matches incoming vehicles by VehicleID and updates existing objects in place,
 * adds new ones and, when asked, drops those absent from the update. NewVehiclesLead attaches
 * history points to matching vehicles. The refresh methods turn the vehicles that need refreshing
 * into comma-separated ID strings.
 */
package pl.renretra.autolog;

import java.util.ArrayList;

public class VehicleList
{
	private static VehicleList VehList = null;
	
	public static VehicleList Get()
	{
		// Created on first call and reused until Dispose clears it, after which the next call
		// starts with an empty list.
		if(VehList==null) VehList = new VehicleList();
		return VehList;
	}
	
	public static void Dispose()
	{
		VehList=null; 
	}
	
	private ArrayList<Vehicle> AllVehicles = new ArrayList<Vehicle>();

	private VehicleList()
	{		
	}

	/**
	 * Existing objects are updated rather than replaced, so fields not copied here, such as
	 * Selected, MapMarker and PolyLine, survive the merge.
	 */
	public void NewVehiclesList(final ArrayList<Vehicle> newList, boolean refreshWholeList)
	{
		int i,j;
		
		for(i=0;i<newList.size();i++)
		{
			Vehicle nv = newList.get(i);
			for(j=0;j<AllVehicles.size();j++)
			{
				Vehicle ov = AllVehicles.get(j);
				if(nv.VehicleID == ov.VehicleID)
				{
					ov.City = nv.City;
					ov.SetStatus( nv.GetIStatus());
					ov.Latitude = nv.Latitude;
					ov.Longitude = nv.Longitude;
					ov.Name = nv.Name;
					ov.Speed = nv.Speed;
					break;
				}
			}
			// j reaches the size only when the inner loop ran out without a break, meaning no
			// vehicle with this ID exists yet.
			if(j==AllVehicles.size())
			{
				//nowy w liscie
				AllVehicles.add(nv);
			}
		}
		if(refreshWholeList)
		{
			for(j=0;j<AllVehicles.size();j++)
			{
				Vehicle ov = AllVehicles.get(j);
				for(i=0;i<newList.size();i++)
				{
					if(ov.VehicleID==newList.get(i).VehicleID) break;
				}
				// No break means this ID is missing from newList, so the vehicle is removed.
				if(i==newList.size())
				{
					//brak w nowym wiec usun
					AllVehicles.remove(j);
					// Removal shifts later items left; stepping back re-checks index j. With IDs
					// [1,2,3] and newList [1,3], removing 2 moves 3 to index 1, which is then
					// checked.
					j--;
				}
			}
		}
	}

	/**
	 * History for an ID with no matching vehicle in the list is dropped.
	 */
	public void NewVehiclesLead(final ArrayList<VehiclesLeadResult.VehicleHistoryPoints> newVLP)
	{
		for(int i=0;i<newVLP.size();i++)
		{
			VehiclesLeadResult.VehicleHistoryPoints vhp = newVLP.get(i);
			Vehicle v = null;
			for(int j=0;j<AllVehicles.size();j++)
			{
				v = AllVehicles.get(j);
				if(vhp.VehicleID == v.VehicleID)
				{
					v.AddHistoryPoints(vhp.Points);
					break;
				}
			}
		}
	}
	
	/**
	 * Clears each vehicle's map marker, polyline and refresh flag so they can be rebuilt from
	 * scratch.
	 */
	public void ResetMarkersInfo()
	{
		for(int j=0;j<AllVehicles.size();j++)
		{
			Vehicle v = AllVehicles.get(j);
			v.MapMarker = null;
			v.MarkerNeedRefresh = false;
			v.PolyLine = null;
		}		
	}
	
	/**
	 * Returns the live internal list, so callers' changes affect the shared state.
	 */
	public ArrayList<Vehicle> GetAll()
	{
		return AllVehicles;
	}

	public ArrayList<Vehicle> GetSelected()
	{
		ArrayList<Vehicle> svl = new ArrayList<Vehicle>();
		for(int j=0;j<AllVehicles.size();j++)
		{
			Vehicle v = AllVehicles.get(j);
			if(v.Selected) svl.add(v);
		}
		return svl;
	}
	
	/**
	 * Builds IDs like "3,7" for vehicles whose StatusNeedsRefresh is true; an empty string means
	 * none.
	 */
	public String StatusToRefresh()
	{
		String ids="";
		for(int j=0;j<AllVehicles.size();j++)
		{
			Vehicle v = AllVehicles.get(j);
			if(v.StatusNeedsRefresh())
			{
				if(ids=="") ids+=v.VehicleID; else ids+=","+v.VehicleID; 
			}
		}

		return ids;
	}

	public String SelectedStatusToRefresh()
	{
		String ids="";
		for(int j=0;j<AllVehicles.size();j++)
		{
			Vehicle v = AllVehicles.get(j);
			if(v.Selected && v.StatusNeedsRefresh())
			{
				if(ids=="") ids+=v.VehicleID; else ids+=","+v.VehicleID; 
			}
		}

		return ids;
	}
	
	/**
	 * Same format as StatusToRefresh, limited to selected vehicles whose history points need
	 * refreshing.
	 */
	public String SelectedLeadToRefresh()
	{
		String ids="";
		for(int j=0;j<AllVehicles.size();j++)
		{
			Vehicle v = AllVehicles.get(j);
			if(v.Selected && v.HistoryPointsNeedsRefresh())
			{
				if(ids=="") ids+=v.VehicleID; else ids+=","+v.VehicleID; 
			}
		}

		return ids;
	}
}
