/*
 * Base parser type that AlfaTask calls on a reply; subclasses such as CarParamParser override
 * Parse to build an AlfaResult.
 */
package pl.renretra.autolog;

public class AlfaParser {
	
	//------------------------------------------------------------------------------------------------
	public AlfaResult Parse(String result) throws Exception {
	//------------------------------------------------------------------------------------------------
		throw new Exception("Not implemented");
	}
	
}
