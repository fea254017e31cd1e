/*
 * Groups parsed history points by vehicle ID; VehicleList.NewVehiclesLead appends each group to
 * its vehicle.
 */
package pl.renretra.autolog;

import java.util.ArrayList;

public class VehiclesLeadResult extends AlfaResult
{
	public class VehicleHistoryPoints
	{
		public int VehicleID;
		public ArrayList<Vehicle.HistoryPoint> Points = new ArrayList<Vehicle.HistoryPoint>();
	}

	public ArrayList<VehicleHistoryPoints> VehiclesPoints = new ArrayList<VehicleHistoryPoints>();
}
