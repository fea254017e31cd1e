/*
 * Carries a vehicle ID and name across Android parcels by packing both into a Bundle under the
 * keys "VehicleID" and "Name".
 */
package pl.renretra.autolog;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class VehicleReportItem implements Parcelable
{
	public int VehicleID;
	public String Name;
	
	public VehicleReportItem()
	{
		
	}
	
	/**
	 * Reads the Bundle that writeToParcel wrote; the keys must match on both sides.
	 */
	public VehicleReportItem(Parcel parcel)
	{
		Bundle b = parcel.readBundle();
		VehicleID = b.getInt("VehicleID");
		Name = b.getString("Name");
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) 
	{
		Bundle b = new Bundle();
		b.putInt("VehicleID", VehicleID);
		b.putString("Name", Name);
		out.writeBundle(b);
	}
	/**
	 * Required by Parcelable so the platform can rebuild items and arrays of items.
	 */
	public static final Parcelable.Creator<VehicleReportItem> CREATOR = new Parcelable.Creator<VehicleReportItem>() 
	{
		public VehicleReportItem createFromParcel(Parcel in) 
		{
			return new VehicleReportItem(in);
		}

		public VehicleReportItem[] newArray(int size) 
		{
			return new VehicleReportItem[size];
		}
	};
}
