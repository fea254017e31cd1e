/*
 * Adapts a list of CarParam entries to a ListView, one row per entry with its description and
 * value in two text views. Recycled rows keep their text views in a holder stored as the row's
 * tag.
 */
package pl.renretra.autolog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * List rows of CarParam description/value pairs, on the report summary's row layout.
 */
public class CarParamsAdapter extends BaseAdapter {

	private ArrayList<CarParam> mData = null;
	private Context mCtx;

	public CarParamsAdapter(Context ctx, ArrayList<CarParam> data)
	{
		mData=data;
		mCtx=ctx;
	}

	@Override
	public int getCount() 
	{
		// A null list counts as empty, so the list view asks for no rows instead of failing.
		return mData!=null?mData.size():0;
	}

	@Override
	public Object getItem(int position) 
	{
		// Positions past the end give null rather than an index exception.
		return (mData!=null && mData.size()>position)?mData.get(position):null;
	}

	@Override
	public long getItemId(int position) 
	{
		// Every row reports id 0, so callers cannot tell rows apart by id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View view = convertView;
		ViewHolderPattern view_holder;
		// The findViewById lookups happen only when a row is first inflated. A recycled row
		// already carries its holder as its tag.
		if (view == null)
		{
			LayoutInflater inflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.rslot_summ_item, parent, false);

			view_holder = new ViewHolderPattern();
			view_holder.Desc=(TextView)view.findViewById(R.id.summary_value_name);
			view_holder.Value=(TextView)view.findViewById(R.id.summary_value_val);

			view.setTag(view_holder);
		} 
		else
		{
			view_holder = (ViewHolderPattern) view.getTag();
		}

		// Indexes mData directly, unlike getItem. The list view calls this only for positions
		// below getCount, so a null list never gets here.
		CarParam item = mData.get(position);
		view_holder.Desc.setText(item.Desc);
		view_holder.Value.setText(item.Value);

		return view;
	}

	private class ViewHolderPattern
	{
		public TextView Desc;
		public TextView Value;
	}
}
