/*
 * A node of a generic parsed tree: an optional name and value, ordered children, and a link back
 * to its parent. CreateChild is the way to add a child with Parent set, and Childs starts empty so
 * it can be walked without a null check.
 */
package pl.renretra.autolog;

import java.util.ArrayList;

//------------------------------------------------------------------------------------------------
public class JSONObject {
//------------------------------------------------------------------------------------------------
	public String Name = null;
	public String Value = null;
	public ArrayList<JSONObject> Childs = new ArrayList<JSONObject>(); 
	public JSONObject Parent = null;
	
	public JSONObject CreateChild() {
		JSONObject child = new JSONObject();
		child.Parent = this;
		Childs.add(child);
		return child;
	}
}
