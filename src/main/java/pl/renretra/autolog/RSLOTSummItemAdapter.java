/*
 * Shows summary name/value pairs as list rows, one name text and one value text per row, reusing
 * recycled rows through a holder kept in the view tag.
 */
package pl.renretra.autolog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class RSLOTSummItemAdapter extends BaseAdapter {

	private ArrayList<RSLOTResult.SummaryValue> mData = null;
	private Context mCtx;

	public RSLOTSummItemAdapter(Context ctx, ArrayList<RSLOTResult.SummaryValue> data)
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
	public long getItemId(int position) 
	{
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View view = convertView;
		ViewHolderPattern view_holder;
		// Only a new row is inflated and looked up; a recycled row brings its holder in its tag.
		if (view == null)
		{
			LayoutInflater inflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.rslot_summ_item, parent, false);

			view_holder = new ViewHolderPattern();

			view_holder.Name=(TextView)view.findViewById(R.id.summary_value_name);
			view_holder.Value=(TextView)view.findViewById(R.id.summary_value_val);

			view.setTag(view_holder);
		} 
		else
		{
			view_holder = (ViewHolderPattern) view.getTag();
		}

		RSLOTResult.SummaryValue item = mData.get(position);
		// Name or Value stays null when the entry lacked that key, and setText(null) leaves the
		// text empty.
		view_holder.Name.setText(item.Name);
		view_holder.Value.setText(item.Value);

		return view;
	}

	private class ViewHolderPattern
	{
		public TextView Name;
		public TextView Value;
	}


}
