/*
 * Holds the CarParam list filled by CarParamParser; it is created empty, so appending never needs
 * a null check.
 */
package pl.renretra.autolog;

import java.util.ArrayList;

public class CarParamsResult extends AlfaResult {
	public ArrayList<CarParam> CarParams = null;
	
	public CarParamsResult()  {
		CarParams = new ArrayList<CarParam>();
	}
}
