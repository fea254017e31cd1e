/*
 * Parses a pipe-separated reply into route points. The first field is a Unix start time, followed
 * by triples of a second offset, a longitude and a latitude, and one more field at the end. Each
 * point's time is the start plus its offset. Any exception, or a field count that does not fit the
 * triples, returns null, and a reply with fewer than four fields also yields null.
 */
package pl.renretra.autolog;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class RoutePointsParser extends AlfaParser {

	@Override
	public AlfaResult Parse(String reply) {
		try{
			//Example:
			//1337853373|3|34.58|48.55|5|34.6|48.56|7|34.57|48.56|28
			//1337853387|5|34.46|48.58|10|34.46|48.59|16|34.45|48.68|20
	
			RoutePointsResult result = null;
			
			String[] vals = reply.split("\\|");
			if (vals != null && vals.length >= 4){
				// After the leading timestamp and the trailing field are removed, the rest must
				// split into triples. In the sample, 11 fields give (11-2)/3 = 3 points, and the
				// last field (28) is never read.
				if ((vals.length-2) % 3 != 0){
					return null;
				}
	
				GregorianCalendar start = DateTimeUtil.GetDTFromUnix(vals[0], TimeZone.getTimeZone("UTC"));
				
				int cnt = (vals.length - 2) / 3;
				result = new RoutePointsResult();
				for(int i = 0; i < cnt;i++){
					// For i = 0, 1, 2, n is 1, 4, 7, the offset field of each triple.
					int n = i*3 + 1;
					int diff = Integer.parseInt(vals[n]);
	
					LocationPoint pt = new LocationPoint();
	
					pt.Time = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
					pt.Time.setTimeInMillis(start.getTimeInMillis());
					pt.Time.add(Calendar.SECOND, diff);
					pt.Longitude = Double.parseDouble(vals[n+1]);
					pt.Latitude = Double.parseDouble(vals[n+2]);
	
					result.RoutePoints.add(pt);
				}
			}
			
			return result;
		} catch (Exception e1) {
			e1.printStackTrace();
			return null;
		}
	}

}
