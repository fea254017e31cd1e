/*
 * Lazily builds one HttpClient for the whole process. A thread-safe connection manager lets
 * several threads send requests through it at once. Only plain http on port 80 is registered, so
 * https addresses have no scheme here.
 */
package pl.renretra.autolog;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

/**
 * One HttpClient shared by every AlfaTask thread. It keeps the cookies the service sets at login,
 * which is how the session travels with each request.
 */
public class ThreadSafeHTTPClient {

	/**
	 * Created on the first GetHTTPClient call and then reused. The method is synchronized so that
	 * two threads racing past the null check cannot build two clients.
	 */
	private static HttpClient mClient = null;

	//------------------------------------------------------------------------------------------------
	public static synchronized HttpClient GetHTTPClient() {
	//------------------------------------------------------------------------------------------------
		if(mClient==null) {
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			HttpParams params = new BasicHttpParams();
			// The same params object configures both the connection manager and the client.
			mClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
		}
		return mClient;
	}
}
