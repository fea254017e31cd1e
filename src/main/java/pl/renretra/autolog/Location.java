/*
 * Holds an address split into six text fields plus coordinates; Parse fills it from a
 * '|'-separated description and GetDesc renders it as one short line.
 */
package pl.renretra.autolog;

public class Location 
{
	public String Country;
	public String Region;
	public String PostCode;
	public String City;
	public String Street;
	public String RoadNo;
	
	public double Latitude;
	public double Longitude;
	
	public Location()
	{
		Country = "";
		Region = "";
		PostCode = "";
		City = "";
		Street = "";
		RoadNo = "";
		
		Latitude = 361;
		Longitude = 361;
	}
	
	/**
	 * Fields are taken by position, and any that are missing stay empty because Clear runs first:
	 * "A|B" sets only Country and Region.
	 */
	public void Parse(String desc)
	{
		Clear();
		
		String[] flds = desc.split("\\|");
		if (flds.length > 0) Country = flds[0];
		if (flds.length > 1) Region = flds[1];
		if (flds.length > 2) PostCode = flds[2];
		if (flds.length > 3) City = flds[3];
		if (flds.length > 4) Street = flds[4];
		if (flds.length > 5) RoadNo = flds[5];
	}
	
	public String GetDesc()
	{
		StringBuilder res = new StringBuilder();
		
		// Example: Country X, City C and Street S give "X,C, S"; with no city, Region R and RoadNo
		// 7 give "R, dr. 7".
		if (Country.length() > 0 && !Country.equals("Polska"))
		{
			res.append(Country);
			res.append(",");
		}
		
		if (City.length() > 0)
		{
			res.append(City);
			if (Street.length() > 0) 
			{
				res.append(", ");
				res.append(Street);
			}
		}
		else if (Region.length() > 0)
		{
			res.append(Region);
			if (RoadNo.length() > 0) 
			{
				res.append(", dr. ");
				res.append(RoadNo);
			}
		}
		
		return res.toString();
	}
	
	private void Clear()
	{
		Country = "";
		Region = "";
		PostCode = "";
		City = "";
		Street = "";
		RoadNo = "";
	}
}
