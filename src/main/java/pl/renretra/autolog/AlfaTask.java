/*
 * Runs one service query off the UI thread. doInBackground sends the first parameter through
 * AlfaHTTPRequest.Execute and hands a non-null reply to the parser. onPostExecute then posts the
 * outcome to the Handler with the given id as the message code. An optional progress dialog is
 * shown in onPreExecute and dismissed after delivery, both on the UI thread. Receivers tell
 * failure from success by a null message object.
 */
package pl.renretra.autolog;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

public class AlfaTask extends AsyncTask <String, Void, AlfaResult> {
	private AlfaProgressDlg mProgressDlg = null;

	private Handler mHandler;
	private int mID;
	private AlfaParser mParser;
	
	//------------------------------------------------------------------------------------------------
	//AsyncTask's generic types
	//The three types used by an asynchronous task are the following:
	
	//Params, the type of the parameters sent to the task upon execution. -->String
	//Progress, the type of the progress units published during the background computation. -->Void lub jakis enum
	//Result, the type of the result of the background computation. -->result
	//------------------------------------------------------------------------------------------------
	public AlfaTask(AlfaParser parser, Handler handler, int id) {
	//------------------------------------------------------------------------------------------------
		mParser = parser;
		mHandler = handler;
		mID = id;
	}
	
	//------------------------------------------------------------------------------------------------
	public AlfaTask(AlfaParser parser, Handler handler, int id, Context ctx, Boolean showProgress) {
	//------------------------------------------------------------------------------------------------
		mParser = parser;
		mHandler = handler;
		mID = id;
		// showProgress is unboxed here, so it must not be null.
		if(showProgress)
			mProgressDlg = new AlfaProgressDlg(ctx);
	}

	//------------------------------------------------------------------------------------------------
	//zawsze odpalany na UI thread
	@Override
	protected void onPreExecute() {
	//------------------------------------------------------------------------------------------------
		super.onPreExecute();
		try {
			if(mProgressDlg!=null) {
				mProgressDlg.setMessage("Pobieram dane...");
				mProgressDlg.show();
			}
		} catch(Exception exc) {
			exc.printStackTrace();
		}
	}

	//------------------------------------------------------------------------------------------------
	@Override
	protected AlfaResult doInBackground(String... fn) {
	//------------------------------------------------------------------------------------------------
		AlfaResult result = null;
		try {
			// Only the first parameter is used; executing with no parameters throws inside the
			// try, and the task delivers null.
			String reply = AlfaHTTPRequest.Execute(fn[0]);
			if(reply!=null) {
				// A null reply skips parsing, and parser exceptions are caught, so both cases
				// leave result null.
				result = mParser.Parse(reply);
			}
		} catch(Exception exc) {
			exc.printStackTrace();
		}
		
		return result;
	}

	//------------------------------------------------------------------------------------------------
	@Override
	protected void onPostExecute(AlfaResult result) {
	//------------------------------------------------------------------------------------------------
		if(result!=null)   {
			// The message code is mID, so one handler can tell apart several task kinds.
			Message msg = mHandler.obtainMessage(mID, result);
			mHandler.sendMessage(msg);
		} else 	{
			// The empty message carries a null obj, which the handlers treat as a query error.
			mHandler.sendEmptyMessage(mID);
		}

		// sendMessage only queues the message, so the dialog closes before the handler runs.
		if(mProgressDlg!=null)
			mProgressDlg.dismiss();
	}

	
}
