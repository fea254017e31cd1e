/*
 * Turns a JSON reply into a MeasureObResult with one entry per child object, or returns null when
 * GetObjects rejects the reply.
 */
package pl.renretra.autolog;

public class MeasureObParser extends JSONParser {

	@Override
	public AlfaResult Parse(String reply) 
	{
		JSONObject root=new JSONObject();
		MeasureObResult res;
		if(!GetObjects(reply, root))
			res=null;
		else
		{
			res=new MeasureObResult();
			
			// root i samochody wewnatrz
			for(JSONObject ob:root.Childs)
			{
				MeasureObject mo=new MeasureObject();
				 // i parametry samochodu
				int cnt=0;
				for(JSONObject dOb:ob.Childs)
				{
					if(dOb.Name.equals("carID"))
						try{mo.ID=Integer.parseInt(dOb.Value);cnt++;}catch(Exception err){}
					else if(dOb.Name.equals("name"))
					{
						mo.Name=dOb.Value;
						cnt++;
					}
					else if(dOb.Name.equals("nrRej"))
					{
						mo.RegNumber=dOb.Value;
						cnt++;
					}
				}
				// An object is kept only with three counted fields; carID counts only when it
				// parses as an integer, so an entry with a bad id is dropped.
				if(cnt==3)
					res.MeasureObjects.add(mo);
			}
		}
			
		return res;
	}

}
