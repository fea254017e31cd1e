package pl.renretra.autolog;

import java.util.ArrayList;

/**
 * Holds vehicles from a status parse, starting with an empty list.
 */
public class VehicleStatusResult extends AlfaResult
{
	public ArrayList<Vehicle> VehicleList;
	
	public VehicleStatusResult()
	{
		VehicleList = new ArrayList<Vehicle>();
	}
}
