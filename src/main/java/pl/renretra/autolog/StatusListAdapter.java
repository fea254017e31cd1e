/*
 * Shows each vehicle from VehicleList.Get().GetAll() as a row with name, city, speed text, status
 * icon and a selection checkbox. Every call reads the list afresh, so notifyDataSetChanged picks
 * up changes made elsewhere. Row views are recycled, with their child views cached in a ViewHolder
 * kept in the view's tag. The checkbox writes its state back to Vehicle.Selected.
 */
package pl.renretra.autolog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class StatusListAdapter extends BaseAdapter {

	private Context ctx;

	public StatusListAdapter(Context ctx)
	{
		this.ctx = ctx;
	}

	@Override
	public int getCount() {
		return VehicleList.Get().GetAll().size();
	}

	@Override
	public Object getItem(int position) {
		return VehicleList.Get().GetAll().get(position);
	}

	@Override
	public long getItemId(int position) {
        // The row ID is the vehicle's VehicleID rather than its position.
        return VehicleList.Get().GetAll().get(position).VehicleID;
	}
	
	static class ViewHolder {
		TextView largeTekst;
		TextView smallTekst;
		TextView speedTekst;
		ImageView icon;
		CheckBox checkBox;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;
		// A view is inflated only when none is recycled, so the checkbox listener is attached once
		// per view. The listener finds its vehicle through the checkbox tag, which is reset on
		// every bind, so a recycled row updates the vehicle it currently shows.
		if(v == null){
			LayoutInflater vi = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.statuslist_custom_item, parent,false);
			holder = new ViewHolder();
			holder.largeTekst = (TextView)v.findViewById(R.id.textViewLarge_item_custom);
			holder.smallTekst = (TextView)v.findViewById(R.id.textViewSmall_item_custom);
			holder.speedTekst = (TextView)v.findViewById(R.id.textViewSpeed_item_custom);
			holder.icon = (ImageView)v.findViewById(R.id.imageView_item_custom);
			holder.checkBox = (CheckBox)v.findViewById(R.id.checkBox_car_item_custom);
			v.setTag(holder);
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
					@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					Vehicle veh = (Vehicle)  cb.getTag(); 
					veh.Selected = cb.isChecked();					
				}
			});
		}else
		{
			holder = (ViewHolder)v.getTag();
		}
		
		Vehicle car = VehicleList.Get().GetAll().get(position);
		// When the entry is null the row is not rebound, and a recycled view keeps its previous
		// content.
		if(car != null)
		{
			holder.largeTekst.setText(car.Name);
			holder.smallTekst.setText(car.City);
			holder.speedTekst.setText(car.Speed);
			holder.checkBox.setChecked(car.Selected);
			holder.checkBox.setTag(car);
			// The status bitmap is decoded again on each bind.
			Bitmap bmp = BitmapFactory.decodeResource(v.getResources(), car.GetResourceIconState());
			holder.icon.setImageBitmap(bmp);
		}
		
		return v;
	}

}
