/*
 * Carries parsed route points in a list that the constructor creates empty.
 */
package pl.renretra.autolog;

import java.util.ArrayList;

public class RoutePointsResult extends AlfaResult {
	public ArrayList<LocationPoint> RoutePoints;
	
	public RoutePointsResult(){
		RoutePoints = new ArrayList<LocationPoint>();
	}
}
