/*
 * Process-wide list of MeasureObject entries that any screen can read. GetMeasureObject scans it
 * in order by ID and returns the first match, or null when no entry has that ID.
 */
package pl.renretra.autolog;

import java.util.ArrayList;
import java.util.Iterator;

public class AlfaCache {
	public static ArrayList<MeasureObject> MeasureObjects;
	
	static {
		MeasureObjects = new ArrayList<MeasureObject>();
	}
	
	//------------------------------------------------------------------------------------------------
	public static MeasureObject GetMeasureObject(int id)
	//------------------------------------------------------------------------------------------------
	{
		Iterator<MeasureObject> iterator = AlfaCache.MeasureObjects.iterator();
		MeasureObject ob;
		while (iterator.hasNext()) {
			ob = iterator.next();
			if(ob.ID==id)
				return ob;
		}
		return null;
	}
	
}
