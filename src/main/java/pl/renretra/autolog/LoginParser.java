/*
 * Treats the whole login reply as the session identifier and wraps it, unchecked, in a
 * LoginResult.
 */
package pl.renretra.autolog;

import android.util.Log;

public class LoginParser extends AlfaParser 
{
	
	@Override
	public AlfaResult Parse(String reply)
	{
		Log.d("LoginParser", "Login reply received");
		
		LoginResult res = new LoginResult();
		res.SessionID = reply;
		
		return res;
	}

}
