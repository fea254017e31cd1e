/*
 * Turns a parsed reply tree into CarParam entries. Parse builds the tree with GetObjects, then
 * walks each top-level node recursively. A "name" node starts a new parameter, and a following
 * "val" node completes it and adds it to the list.
 */
package pl.renretra.autolog;

//------------------------------------------------------------------------------------------------
public class CarParamParser extends JSONParser {
	//------------------------------------------------------------------------------------------------
	private CarParamsResult mResultList = null;
	
	
	/**
	 * The result list is created once per parser instance, so a second Parse on the same instance
	 * appends to the earlier entries; on a GetObjects failure null is returned.
	 */
	@Override
	//------------------------------------------------------------------------------------------------
	public AlfaResult Parse(String result) {
		//------------------------------------------------------------------------------------------------
		if(mResultList==null)
			mResultList = new CarParamsResult();

		boolean ok;
		
		JSONObject root = new JSONObject();
		ok = GetObjects(result, root);
		if(ok==true)
		{
			for( JSONObject ob : root.Childs )
				FindParams(ob);
			
			return mResultList;
		}

		return null;
	}

	
	int cnt = 0;
	/**
	 * cp is local to each level, so a "name" and a "val" pair only when they are siblings. A "val"
	 * with no "name" before it still adds an entry with no Desc.
	 */
	private void FindParams(JSONObject obj) {
		cnt++;
		CarParam cp = null;
		
		if(obj.Childs==null) return;
		for(JSONObject child : obj.Childs) {
			if(child==null) continue;
			
			if(child.Name!=null) {
				if(child.Name.equals("name")) {
					cp = new CarParam();
					cp.Desc = child.Value;
				}
				if(child.Name.equals("val")) {
					if(cp==null)
						cp = new CarParam();
					cp.Value = child.Value;
					mResultList.CarParams.add(cp);
				}
			}
			if(child.Childs!=null)
				FindParams(child);
		}
	}
}
