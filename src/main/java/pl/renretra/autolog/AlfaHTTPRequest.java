/*
 * Sends GET queries to the service address, putting the given query string after "?". It returns
 * the UTF-8 body on HTTP 200 and null for every other outcome. On HTTP 500 with a session error
 * code, it logs in again with the stored ClientID, Login and Password, and keeps the login reply
 * body as SessionID. It then repeats the original query once through ReExecute. The static fields
 * hold login state shared by every caller, and any exception is printed and turns into a null
 * result.
 */
package pl.renretra.autolog;

import java.net.URI;

import android.net.Uri;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public class AlfaHTTPRequest {
	
	/**
	 * Shared login state; a reconnect is attempted only when ClientID, Login and Password are all
	 * non-null.
	 */
	public static String SessionID = null;
	public static String ClientID = null;
	public static String Login = null;
	public static String Password = null;
	public static String ServiceAddr = "http://service.example/iphone.php";
	
	//------------------------------------------------------------------------------------------------
	public static String Execute(String url) {
	//------------------------------------------------------------------------------------------------
		HttpClient http;
		String result = null;
		
		try {
			http = ThreadSafeHTTPClient.GetHTTPClient();
			HttpGet httpMethod = new HttpGet();
			// The query string is appended as given, so callers must encode any values they put in
			// it.
			httpMethod.setURI(new URI(ServiceAddr+"?"+url));
			
			HttpResponse reply = http.execute(httpMethod);
			int response_code = reply.getStatusLine().getStatusCode();
			switch(response_code) {
			case HttpStatus.SC_OK:
				HttpEntity entity = reply.getEntity();
				if (entity != null)
					result = EntityUtils.toString(entity,"UTF-8");
				break;
			case HttpStatus.SC_INTERNAL_SERVER_ERROR:
				entity = reply.getEntity();
				if (entity != null) {
					String result_txt = EntityUtils.toString(entity,"UTF-8");
					// The first four characters of the error body are read as the code; a body
					// shorter than four characters makes substring throw, which the outer catch
					// turns into null.
					String err_code = result_txt.substring(0, 4);
					if(err_code.equals("0008") || err_code.equals("0007")) { //błąd sesji
						if(ClientID==null || Login==null || Password==null)
							break;
						result = ReConnect(url);
					}
				}
				break;
			// Other statuses consume the entity so the client's connection is released, and the
			// result stays null.
			default:
				if (reply.getEntity() != null)
					reply.getEntity().consumeContent();
			
			}
		} catch(Exception exc) 	{
			exc.printStackTrace();
		}
			
		return result;	
	}
	
	
	//------------------------------------------------------------------------------------------------
	private static String ReConnect(String url) {
	//------------------------------------------------------------------------------------------------
		HttpClient http;
		String result = null;
		
		try {
			http = ThreadSafeHTTPClient.GetHTTPClient();
			HttpGet httpMethod = new HttpGet();
			// Only the credentials are encoded here; the service address is used as stored.
			httpMethod.setURI(new URI(ServiceAddr+"?fn=login&id="+Uri.encode(ClientID)+"&login="+Uri.encode(Login)+"&password="+Uri.encode(Password)));
			
			HttpResponse reply = http.execute(httpMethod);
			int response_code = reply.getStatusLine().getStatusCode();
			switch(response_code) {
			case HttpStatus.SC_OK:
				HttpEntity entity = reply.getEntity();
				if (entity != null) {
					SessionID = EntityUtils.toString(entity,"UTF-8");
					// The session retry happens only once: ReExecute repeats the query without
					// checking session errors, so a second failure ends in null instead of a loop.
					result = ReExecute(url);
					return result;
				}
				break;		
			default:
				if (reply.getEntity() != null)
					reply.getEntity().consumeContent();
			
			}
		} catch(Exception exc) 	{
			exc.printStackTrace();
		}
			
		return result;	
	}

	
	//------------------------------------------------------------------------------------------------
	public static String ReExecute(String url) {
	//------------------------------------------------------------------------------------------------
		HttpClient http;
		String result = null;
		
		try {
			http = ThreadSafeHTTPClient.GetHTTPClient();
			HttpGet httpMethod = new HttpGet();
			httpMethod.setURI(new URI(ServiceAddr+"?"+url));
			
			HttpResponse reply = http.execute(httpMethod);
			int response_code = reply.getStatusLine().getStatusCode();
			switch(response_code) {
			case HttpStatus.SC_OK:
				HttpEntity entity = reply.getEntity();
				if (entity != null) {
					result = EntityUtils.toString(entity,"UTF-8");
				}
				break;		
			default:
				if (reply.getEntity() != null)
					reply.getEntity().consumeContent();
			
			}
		} catch(Exception exc) 	{
			exc.printStackTrace();
		}
			
		return result;	
	}
	
}
