/*
 * Common result type passed from parsers through AlfaTask to activity handlers.
 */
package pl.renretra.autolog;

public class AlfaResult {
	//każdy potomny obiekt będzie się tu mieścił
	
}
