/*
 * Shows the status parameters of one vehicle. onCreate reads "id" and "carName" from the intent
 * extras and starts a vehicle status query through AlfaTask and CarParamParser. The reply comes
 * back on the UI thread to ActivityHandler, which fills the list or shows a toast.
 */
package pl.renretra.autolog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

//------------------------------------------------------------------------------------------------
public class CarParamsActivity extends Activity {
	//------------------------------------------------------------------------------------------------
	private Context mCtx;
	private ListView mCarParamsList;
	private ImageView mCar;
	private ActivityHandler mHandler;

	//------------------------------------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//------------------------------------------------------------------------------------------------
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_params);
		mCtx = this;

		mHandler = new ActivityHandler();
		mCarParamsList = (ListView) findViewById(R.id.listViewCarParams);
		mCar = (ImageView)findViewById(R.id.imageViewCar);
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.car);
		mCar.setImageBitmap(bmp);

		// The starting intent must carry extras with "id" and "carName"; without extras this call
		// chain fails.
		Bundle koszyk = getIntent().getExtras();
		int id = koszyk.getInt("id");
		String carName = koszyk.getString("carName");
		TextView car = (TextView)findViewById(R.id.textViewCarName);
		car.setText(carName);
		
		Refresh(id);
	}

	//------------------------------------------------------------------------------------------------
	private void Refresh(int id) {
	//------------------------------------------------------------------------------------------------
		AlfaTask task = new AlfaTask(new CarParamParser(), mHandler, 1);
		task.execute("fn=vehiclestatus&id="+id);
	}

	
	//------------------------------------------------------------------------------------------------
	private void ShowParams(CarParamsResult res) {
	//------------------------------------------------------------------------------------------------
		CarParamsAdapter adapter_listy = new CarParamsAdapter(mCtx, res.CarParams);
		mCarParamsList.setAdapter(adapter_listy);
		
	}
	
	//------------------------------------------------------------------------------------------------
	private class ActivityHandler extends Handler {
		//------------------------------------------------------------------------------------------------
		@Override
		public void handleMessage(Message msg) {
			// A null obj means the query or parse failed; there is no retry.
			if(msg.obj==null) {
				Toast.makeText(mCtx, getText(R.string.query_error), Toast.LENGTH_LONG).show();
			} else {
				try {
					switch(msg.what) {
					case 1:
						// A wrong result type throws ClassCastException, which is caught and
						// printed, leaving the list unchanged.
						ShowParams((CarParamsResult)msg.obj);
						break;
					}
				} catch(Exception exc) {
					exc.printStackTrace();
				}
			}
		}
	}
}
