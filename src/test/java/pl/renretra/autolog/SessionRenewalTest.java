package pl.renretra.autolog;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SessionRenewalTest extends ServiceTestBase {

	@Test
	public void ForgottenSessionLogsInAgainAndRepeatsRequest() throws Exception {
		LogIn();
		String oldSession = AlfaHTTPRequest.SessionID;
		// the service restarts and forgets its sessions
		mService.Stop();
		Serve();

		assertTrue(AlfaHTTPRequest.Execute("fn=vehicles").startsWith("[{\"carID\":1,"));
		assertNotEquals(oldSession, AlfaHTTPRequest.SessionID);
	}

	@Test
	public void NoSessionWithoutStoredCredentialsGivesNoReply() {
		assertNull(AlfaHTTPRequest.Execute("fn=vehicles"));
	}
}
