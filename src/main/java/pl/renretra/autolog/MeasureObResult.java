/*
 * List of objects that MeasureObParser accepted; empty when none passed.
 */
package pl.renretra.autolog;

import java.util.ArrayList;

public class MeasureObResult extends AlfaResult
{
	public ArrayList<MeasureObject> MeasureObjects=new ArrayList<MeasureObject>();
}
