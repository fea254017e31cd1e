/*
 * One timestamped coordinate along a route, held in plain public fields.
 */
package pl.renretra.autolog;

import java.util.GregorianCalendar;

public class LocationPoint 
{
	public double Latitude;
	public double Longitude;
	public GregorianCalendar Time;
}
