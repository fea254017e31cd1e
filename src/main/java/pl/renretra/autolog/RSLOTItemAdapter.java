/*
 * Fills a list with one row per route, showing start and stop time, start and stop location, top
 * speed and distance. Rows are recycled through a holder kept in the view tag, so every field a
 * row shows is rewritten on each call.
 */
package pl.renretra.autolog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class RSLOTItemAdapter extends BaseAdapter 
{
	private ArrayList<RSLOTResult.Route> mData = null;
	private Context mCtx;
	
	public RSLOTItemAdapter(Context ctx, ArrayList<RSLOTResult.Route> data)
	{
		mData=data;
		mCtx=ctx;
		
		
	}
	@Override
	public int getCount() 
	{
		// A null list is shown as empty.
		return mData!=null?mData.size():0;
		
	}

	@Override
	public Object getItem(int position) 
	{
		// A position past the end gives null instead of throwing.
		return (mData!=null && mData.size()>position)?mData.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so rows cannot be told apart by id.
		return 0;
	}

	 @Override
	    public View getView(int position, View convertView, ViewGroup parent) 
	 {
	        View view = convertView;
	        ViewHolderPattern view_holder;
	        // Inflation and the six view lookups happen only for a new row; a recycled row brings
	        // its holder in its tag.
	        if (view == null)
	        {
	            LayoutInflater inflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            view = inflater.inflate(R.layout.rslot_route_item, parent, false);

	            view_holder = new ViewHolderPattern();
	            
	            view_holder.DtStart=(TextView)view.findViewById(R.id.route_time_from);
	            view_holder.DtStop=(TextView)view.findViewById(R.id.route_time_to);
	            view_holder.LocStart=(TextView)view.findViewById(R.id.route_position_from);
	            view_holder.LocStop=(TextView)view.findViewById(R.id.route_position_to);
	            view_holder.Vmax=(TextView)view.findViewById(R.id.route_vmax);
	            view_holder.Distance=(TextView)view.findViewById(R.id.route_distance);
	            
	            view.setTag(view_holder);
	        } 
	        else
	        {
	            view_holder = (ViewHolderPattern) view.getTag();
	        }
	        
	        RSLOTResult.Route item = mData.get(position);
	        // Formats hour and minute in the formatter's default time zone, so the UTC calendars
	        // built by the parser are shown in device local time.
	        SimpleDateFormat frmt=new SimpleDateFormat("HH:mm");
	        view_holder.DtStart.setText(frmt.format(item.Start.getTime()));
	        view_holder.DtStop.setText(frmt.format(item.Stop.getTime()));
	        if(item.LocationStart!=null)
	        {
	        	view_holder.LocStart.setText(item.LocationStart.GetDesc());
	        	// A nonzero LocStartDiff shows the place in gray italics; the else branch sets
	        	// black normal text back, because a recycled row may still carry the gray style.
	        	if(item.LocStartDiff!=0)
	        	{
	        		view_holder.LocStart.setTextColor(Color.GRAY);
	        		view_holder.LocStart.setTypeface(null, Typeface.ITALIC);
	        	}
	        	else
	        	{
	        		view_holder.LocStart.setTextColor(Color.BLACK);
	        		view_holder.LocStart.setTypeface(null, Typeface.NORMAL);
	        	}
	        }
	        else
	        	view_holder.LocStart.setText("Brak GPS");
	        if(item.LocationStop!=null)
	        {
	        	view_holder.LocStop.setText(item.LocationStop.GetDesc());
	        	if(item.LocStopDiff!=0)
	        	{
	        		view_holder.LocStop.setTextColor(Color.GRAY);
	        		view_holder.LocStop.setTypeface(null, Typeface.ITALIC);
	        	}
	        	else
	        	{
	        		view_holder.LocStop.setTextColor(Color.BLACK);
	        		view_holder.LocStop.setTypeface(null, Typeface.NORMAL);
	        	}
	        }
	        else
	        	view_holder.LocStop.setText("Brak GPS");
	        // One decimal in the default locale, e.g. 54.0 gives "54.0 km/h"; some locales write a
	        // comma instead of a point.
	        view_holder.Vmax.setText(String.format("%.1f km/h",item.MaxSpeed));
	        view_holder.Distance.setText(String.format("%.1f km",item.Distance));
	        
	        
	        return view;
	 }
	
	/**
	 * Keeps the row's six text views so getView skips repeated lookups.
	 */
	private class ViewHolderPattern
	{
	    public TextView DtStart;
	    public TextView DtStop;
	    public TextView LocStart;
	    public TextView LocStop;
	    public TextView Distance;
	    public TextView Vmax;
	}
	

}
