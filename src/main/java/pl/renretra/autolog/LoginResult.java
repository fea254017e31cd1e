/*
 * Login outcome: the session identifier taken from the reply, plus an error text.
 */
package pl.renretra.autolog;

public class LoginResult extends AlfaResult 
{
	public String SessionID;
	public String Error;
}
