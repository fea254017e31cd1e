/*
 * Checks that AlfaHTTPRequest.Execute logs in again with the stored credentials and repeats the
 * request when the service has forgotten its session. Stopping the service and calling Serve gives
 * a new server with an empty session set on a new port. It also checks that Execute returns null
 * when no credentials are stored, and that a password holding &, = and a space works both at login
 * and at renewal.
 */
package pl.renretra.autolog;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Collectors;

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

	@Test
	public void PasswordWithAmpersandEqualsAndSpaceLogsInAndRenews() throws Exception {
		Path data = Files.createTempFile("fleet", ".txt");
		data.toFile().deleteOnExit();
		Files.write(data, Files.readAllLines(Paths.get(mData)).stream()
				.map(l -> l.startsWith("client|") ? "client|client01|demo|a&b=c d" : l).collect(Collectors.toList()));
		mService.Stop();
		mData = data.toString();
		Serve();
		MainActivity main = FillLogin("client01", "demo", "a&b=c d");
		main.findViewById(R.id.btn_login).performClick();
		NextStarted(main);
		mService.Stop();
		Serve();

		assertTrue(AlfaHTTPRequest.Execute("fn=vehicles").startsWith("[{\"carID\":1,"));
	}
}
