/*
 * Plain holder for one object's ID, Name and RegNumber, as filled by MeasureObParser.
 */
package pl.renretra.autolog;

public class MeasureObject 
{
	public int ID;
	public String Name;
	public String RegNumber;
}
