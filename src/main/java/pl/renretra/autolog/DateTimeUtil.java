/*
 * Builds GregorianCalendar values for the app. GetDTFromUnix reads Unix seconds, as a string or a
 * long, into a calendar in the given zone, and returns null instead of throwing when input is bad.
 * The other helpers give the current time, local midnight today, and copies of one instant in UTC
 * or the default zone.
 */
package pl.renretra.autolog;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

//------------------------------------------------------------------------------------------------
public class DateTimeUtil {
	//------------------------------------------------------------------------------------------------
	public static GregorianCalendar GetDTFromUnix(String what, TimeZone zone)
	//------------------------------------------------------------------------------------------------
	{
		GregorianCalendar ret = null;
		try
		{
			// A null or non-numeric string makes parseLong throw, and the caller gets null.
			long unix = Long.parseLong(what);
			ret = GetDTFromUnix(unix, zone);
		}
		catch (Exception exc)
		{
			exc.printStackTrace();
			ret = null;
		}
		return ret;
	}

	//------------------------------------------------------------------------------------------------
	public static GregorianCalendar GetDTFromUnix(long unix, TimeZone zone)
	//------------------------------------------------------------------------------------------------
	{
		GregorianCalendar ret = null;
		try
		{
			ret = new GregorianCalendar(zone);
			// Input is seconds, scaled to milliseconds, e.g. 1 becomes 1000 ms after the epoch.
			ret.setTimeInMillis(unix*1000);
			
		}
		catch (Exception exc)
		{
			exc.printStackTrace();
			ret = null;
		}
		return ret;
	}


	/**
	 * Current instant in the default time zone.
	 */
	public static GregorianCalendar Now() {
		return new GregorianCalendar();
	}

	//converts local time to UTC
	public static GregorianCalendar UtcNow() {
		GregorianCalendar now = Now();
		return ToUtc(now);
	}
	
	//------------------------------------------------------------------------------------------------
	public static GregorianCalendar Today()
	//------------------------------------------------------------------------------------------------
	{
		// Fields are reset to midnight of the current day in the default zone, e.g. 14:35:12.250
		// becomes 00:00:00.000.
		GregorianCalendar result = new GregorianCalendar();
		result.set(Calendar.HOUR_OF_DAY, 0);
		result.set(Calendar.MINUTE, 0);
		result.set(Calendar.SECOND, 0);
		result.set(Calendar.MILLISECOND, 0);
		return result;
	}


	//------------------------------------------------------------------------------------------------
	public static GregorianCalendar ToUtc(GregorianCalendar val)
	//------------------------------------------------------------------------------------------------
	{
		// Same instant in a UTC calendar; only the field values such as the hour differ from the
		// input.
		GregorianCalendar result = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		result.setTimeInMillis(val.getTimeInMillis());
		return result;
	}

	//------------------------------------------------------------------------------------------------
	public static GregorianCalendar ToLocal(GregorianCalendar val)
	//------------------------------------------------------------------------------------------------
	{
		// Same instant in the device's default zone, the reverse of ToUtc.
		GregorianCalendar result = new GregorianCalendar(TimeZone.getDefault());
		result.setTimeInMillis(val.getTimeInMillis());
		return result;
	}

}
