/*
 * Login screen. It fills the client, login and password fields from saved preferences, checks them
 * when the login button is pressed, saves them again and sends a login request through AlfaTask.
 * Replies come back through ActivityHandler on the main thread. Message code 1 stores the session
 * data in AlfaHTTPRequest's static fields and requests the vehicle list, and code 2 copies that
 * list into AlfaCache and opens StatusListActivity.
 */
package pl.renretra.autolog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

public class MainActivity extends Activity 
{
	private Context mCtx;
	/**
	 * Created in onCreate on the main thread, so its handleMessage runs there and may touch views.
	 */
	private ActivityHandler mHandler;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		EditText cli = (EditText)findViewById(R.id.client_id);
		cli.setText("client01");
		EditText lg = (EditText)findViewById(R.id.user_login);
		lg.setText("demo");
		EditText psw = (EditText)findViewById(R.id.user_psswd);
		psw.setText("PASSWORD_PLACEHOLDER");

		
		mCtx = this;
		mHandler = new ActivityHandler();

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Each checkbox preference defaults to true, so on a first launch with nothing stored the
		// preset texts above are replaced by the empty default strings.
		if (prefs.getBoolean("checkbox_id", true))
		{
			cli.setText(prefs.getString("text_id", ""));
		}
		if (prefs.getBoolean("checkbox_user", true))
		{
			lg.setText(prefs.getString("text_login", ""));
		}
		if (prefs.getBoolean("checkbox_pass", true))
		{
			psw.setText(prefs.getString("text_pass", ""));
		}		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
        return true;
	}
	
	public void onBtnLoginClick(View v)
	{
		// Sprawdź, czy ClientID, Login i Password nie są puste
		
		EditText etClient = (EditText)findViewById(R.id.client_id);
		// Fields are checked in order and only the first empty one is reported; values are
		// trimmed, so a password made only of spaces counts as empty.
		String cliId = etClient.getText().toString().trim();
		if (cliId.length() == 0)
		{
			Toast.makeText(mCtx, getText(R.string.client_id_required), Toast.LENGTH_SHORT).show();
			return;
		}
		
		EditText etLogin = (EditText)findViewById(R.id.user_login);
		String login = etLogin.getText().toString().trim();
		if (login.length() == 0)
		{
			Toast.makeText(mCtx, getText(R.string.login_required), Toast.LENGTH_SHORT).show();
			return;
		}
		
		EditText etPsswd = (EditText)findViewById(R.id.user_psswd);
		String psswd = etPsswd.getText().toString().trim();
		if (psswd.length() == 0)
		{
			Toast.makeText(mCtx, getText(R.string.password_required), Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Each value is saved under the same checkbox rule that onCreate uses to restore it;
		// commit writes synchronously, before the request is sent.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor ed = prefs.edit();
		if (prefs.getBoolean("checkbox_id", true))
		{
			ed.putString("text_id", cliId);
		}
		if (prefs.getBoolean("checkbox_user", true))
		{
			ed.putString("text_login", login);
		}
		if (prefs.getBoolean("checkbox_pass", true))
		{
			ed.putString("text_pass", psswd);
		}
		ed.commit();
		
		// Hiding the keyboard is best effort: any failure, such as there being no focused view, is
		// swallowed and the login continues.
		try
		{
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    	inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		catch (Exception e) 
		{
			
		}
		

		// Wyślij zapytanie logowania
		
		AlfaTask task = new AlfaTask(new LoginParser(), mHandler, 1);
		// Message code 1 routes the reply to LoginMessage; each value is URL-encoded, so
		// characters such as & or = cannot split the query.
		task.execute("fn=login&id=" + Uri.encode(cliId) + "&login=" + Uri.encode(login) + "&password=" + Uri.encode(psswd));
	}
	
	public void onBtnCancelClick(View v) 
	{
		finish();	
	}
	
   private class ActivityHandler extends Handler 
   {
       @Override
       public void handleMessage(Message msg) 
       {
    	   // A null result means the request failed; otherwise the code picks the handler, and a
    	   // result of the wrong type ends in a printed ClassCastException.
    	   if (msg.obj == null) 
    	   {
    		   Toast.makeText(mCtx, getText(R.string.query_error), Toast.LENGTH_LONG).show();
   			}
    	   else 
    	   {
    		   try 
    		   {
    			   switch (msg.what) 
    			   {
    			   		case 1:
    			   			LoginMessage((LoginResult)msg.obj);
    			   			break;
    			   			
    			   		case 2:
    			   			MeasureObMessage((MeasureObResult)msg.obj);
    			   			break;
    			   } 
   			   } 
    		   catch (Exception exc) 
    		   {
   				exc.printStackTrace();
    		   }
    	   }
       }
       
       private void LoginMessage(LoginResult res)
       {
    	   // The fields are read again when the reply arrives, so what is stored is what is on
    	   // screen at that moment, not necessarily what was sent.
    	   EditText etClient = (EditText)findViewById(R.id.client_id);
    	   String cliId = etClient.getText().toString().trim();
		
    	   EditText etLogin = (EditText)findViewById(R.id.user_login);
    	   String login = etLogin.getText().toString().trim();

    	   EditText etPsswd = (EditText)findViewById(R.id.user_psswd);
    	   String psswd = etPsswd.getText().toString().trim();
			
    	   // Zapamiętaj odebrane dane logowania
    	   AlfaHTTPRequest.SessionID = res.SessionID;
    	   AlfaHTTPRequest.ClientID = cliId;
    	   AlfaHTTPRequest.Login = login;
    	   AlfaHTTPRequest.Password = psswd;
			
    	   // Pobierz wszystkie obiekty
    	   AlfaTask task = new AlfaTask(new MeasureObParser(), mHandler, 2);
    	   // Code 2 routes the vehicle list reply to MeasureObMessage.
    	   task.execute("fn=vehicles");
   }
       
       private void MeasureObMessage(MeasureObResult res)
       {
    	   // The cached list is refilled in place rather than reassigned, so anything holding the
    	   // same list object sees the new contents.
    	   AlfaCache.MeasureObjects.clear();
    	   AlfaCache.MeasureObjects.addAll(res.MeasureObjects);
    	   VehicleList.Dispose();
    	   Intent i = new Intent(mCtx, StatusListActivity.class);
    	   startActivity(i);
       }
       
   }
}
