/*
 * Shows the vehicles held in VehicleList and keeps their statuses fresh. The statuses come from
 * AlfaTask requests parsed by VehicleStatusParser, which report back to ActivityHandler with what
 * = 1. onCreate makes the first request, and while the activity is resumed a Timer tick every 10 s
 * moves to the UI thread and calls Refresh(false). A full list is requested when no full refresh
 * has happened in the last 10 minutes, and otherwise only the IDs from StatusToRefresh are
 * requested. Tapping a row marks that vehicle selected and opens the map, and a long press opens
 * its parameters screen.
 */
package pl.renretra.autolog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.NavUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.Timer;
import java.util.TimerTask;

public class StatusListActivity extends SherlockActivity {

	private Context mCtx;
	private ActivityHandler mHandler;

	public ListView mStatusList;
	private StatusListAdapter mAdapter = null; //Adapter do wyświetlenia listy pojazdów 
	private Timer StatusListTimer = null;     //Timer do aktualizacji statusów

	private long LastFullRefresh = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statuslist_activity);
		
		mCtx = this;
        mHandler = new ActivityHandler();
		
		mStatusList = (ListView)findViewById(R.id.listViewStatus);
        mAdapter = new StatusListAdapter(mCtx);
        mStatusList.setAdapter(mAdapter);

        mStatusList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
            @Override
            public boolean onItemLongClick(AdapterView<?> l, View v, int position, long id) {
            	// Rows are Vehicle objects, because the adapter serves items straight from
            	// VehicleList.
            	Vehicle v1 = (Vehicle)l.getItemAtPosition(position);
            	
                Bundle koszyk = new Bundle();
                koszyk.putInt("id", v1.VehicleID);
                koszyk.putString("carName", v1.Name);
                
                Intent i = new Intent(mCtx, CarParamsActivity.class);
                i.putExtras(koszyk);
                startActivity(i);
            	return true;
            }
        });
		
		mStatusList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
               if (mAdapter == null){
            	   mAdapter = new StatusListAdapter(mCtx);
            	   mStatusList.setAdapter(mAdapter);
               }
               
               //Zaznaczenie wybranego samochodu.
               VehicleList.Get().GetAll().get(position).Selected = true;
               mAdapter.notifyDataSetChanged();
               mStatusList.invalidateViews();
               
               Intent it = new Intent(mCtx, MapStatusActivity.class);
               startActivity(it);
            }
        });
		
        Refresh(true);
	}

	
	@Override
	protected void onPause() {
		// The timer is cancelled on pause so no ticks fire while the screen is hidden. A cancelled
		// Timer cannot schedule again, which is why onResume builds a new one.
		if (StatusListTimer != null){
			StatusListTimer.cancel();
		}
		StatusListTimer = null;

		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
        StatusListTimer = new Timer();
        // The first tick comes after 10 s and then every 10 s. run executes on the Timer's thread,
        // so TimerTick hands the work to the UI thread.
        StatusListTimer.schedule(new TimerTask(){
               @Override
               public void run() {
                   TimerTick();
               }
           }, 10000, 10000   //TODO Brać z settings
        );
        
        // Redraws on return so that changes to the shared vehicle list made while paused, such as
        // selections, show up.
        if (mAdapter != null){
        	mAdapter.notifyDataSetChanged();
        }
        
        if (mStatusList != null){
        	mStatusList.invalidateViews();
        }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getSupportMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
        case android.R.id.home:
           NavUtils.navigateUpFromSameTask(this);
           return true;
        case R.id.menu_settings:
        	ShowSettings();
        	return true;
        // Already on the status screen, so the item is consumed with no action.
        case R.id.menu_status:
        	return true;
        case R.id.menu_report:
        	ShowReport();
        	return true;
        default:
           return super.onOptionsItemSelected(item);
        }
	}

	private void ShowReport(){
		//Zdefiniowanie intenta do ReportFilterActivity
    	Intent i = new Intent(mCtx, ReportFilterActivity.class);
    	i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	startActivity(i);
	}
	
	private void ShowSettings(){
		//Zdefiniowanie intenta do AutologSettingsActivity
    	Intent i = new Intent(mCtx, AutologSettingsActivity.class);
    	startActivity(i);
	}
	
	private void Refresh(boolean showInfo){
		// For example, on the first call LastFullRefresh is 0, so a full request is sent. Five
		// minutes later only a partial request is sent, and after more than 10 minutes a full
		// request is sent again. The stamp is taken when the request is sent, not when the reply
		// arrives.
		if (LastFullRefresh != 0 && (SystemClock.elapsedRealtime() - LastFullRefresh) <= 10 * 60 * 1000) //10 minut
		{
			String ids = VehicleList.Get().StatusToRefresh();
			// An empty ID string means nothing needs refreshing, so the list is only redrawn and
			// no request is sent.
			if("".equals(ids)){
				mAdapter.notifyDataSetChanged();
				mStatusList.invalidateViews();
			}
			else
			{
				// Request code 1 must match the case in ActivityHandler, or the reply is ignored.
				AlfaTask task = new AlfaTask(new VehicleStatusParser(), mHandler, 1, mCtx, showInfo);
				String[] params = new String[1];
				params[0] = "fn=statuslist&ids="+ids;
				task.execute(params);
			}
		}
		else
		{
			LastFullRefresh = SystemClock.elapsedRealtime();
			AlfaTask task = new AlfaTask(new VehicleStatusParser(), mHandler,1,mCtx, showInfo);
			String[] params = new String[1];
			params[0] = "fn=statusall";
			task.execute(params);
		}
	}
	
	private void ShowStatus(VehicleStatusResult res) {
		VehicleList.Get().NewVehiclesList(res.VehicleList, false);
		
		if (mAdapter == null){
         	mAdapter = new StatusListAdapter(mCtx);
         	mStatusList.setAdapter(mAdapter);
		}
		
		mAdapter.notifyDataSetChanged();
		mStatusList.invalidateViews();
	}
	
	private class ActivityHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			try {
				// A null result is treated as a failed query and reported with a toast.
				if (msg.obj == null){
					Toast.makeText(mCtx, getText(R.string.query_error), Toast.LENGTH_LONG).show();
					return;
				}
				
				switch (msg.what) {
					case 1:
						ShowStatus((VehicleStatusResult)msg.obj);
						break;
				}				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
    /**
     * A single Runnable is created once and reused for every tick.
     */
    private Runnable TimerTickUi = new Runnable() {
        @Override
        public void run() {
        	Refresh(false);
        }
    };
    
    private void TimerTick(){
    	runOnUiThread(TimerTickUi);
    }
}
