/*
 * Turns a JSON-like reply into a tree of entries under a caller-supplied root, using a single
 * character scan rather than a tokenizer. GetObjects creates a child of the current root for each
 * quoted name and fills its Value from the text after the colon. It moves the current root down on
 * '{', or on '[' followed by '{', and back to its Parent on '}' or the matching ']'. Every value
 * passes through Convert; Parse only defers to the base class.
 */
package pl.renretra.autolog;

public class JSONParser extends AlfaParser 
{
	@Override
	public AlfaResult Parse(String result) throws Exception
	{
		return super.Parse(result);
	}

	
	/**
	 * Returns false when the reply neither starts with '[' or '{' nor ends with ']' or '}', or
	 * when a colon or a '[' before '{' arrives with no named entry pending; otherwise it returns
	 * true once the scan ends. pos marks the character just before the text being collected and is
	 * set to s.length() when nothing is open.
	 */
	protected Boolean GetObjects(String reply, JSONObject root)
	{
		// Escaped quotes become apostrophes first, so a quote inside a string never toggles
		// inQuote; it reaches values as an apostrophe.
		String s = reply.trim().replace("\\\"", "'");
		boolean inQuote;
		boolean isValue;
		int i, end, pos;
		JSONObject obj;
		char ch;
		
		i = 0;
		pos = s.indexOf('[');
		if (pos == 0) 
			i = 1;
		else if (s.indexOf('{') != 0) 
			return false;
		
		// A trailing ']' is left out of the scan, like the leading '[' skipped above, so a
		// top-level array's objects become children of root itself.
		end = s.length();
		pos = s.lastIndexOf(']');
		if (pos == s.length()-1) 
			end--;
		else
		{	
			pos = s.lastIndexOf('}');
		
			if (pos != s.length()-1) 
				return false;
		}
		
		pos = s.length();
		inQuote = false;
		isValue = false;
		obj = null;
		
		while (i < end)
		{
			ch = s.charAt(i);
			switch (ch)
			{
				case ':':
					if (inQuote == false && isValue == false)
					{
						if (obj == null || obj.Name == null)
						{
				    		return false;
				    	}
				    	else
				    	{
				    		pos = i;
				    		while (Character.isWhitespace(s.charAt(pos+1))) pos++;
				    	}
					}
					break;
				
				case ',':
					if (inQuote == false && isValue == false)
					{
						if (obj != null)
						{
							if (obj.Value == null)
							{
								obj.Value = Convert(s.substring(pos+1, i));
								obj = null;
							}
						}
					}
					break;
					
				// Trace for {"a":"b"}: the first quote creates the entry with pos on it and the
				// second sets Name to a. The colon moves pos to itself, the third quote only moves
				// pos since nothing lies between, and the fourth sets Value to b and clears obj.
				case '"':
					inQuote = !inQuote;
					if (isValue == false)
					{
						if (obj == null)
						{
							obj = root.CreateChild();
							pos = i;
						}
						else if (obj.Name == null)
						{
							if (i > pos) 
							{
								obj.Name = s.substring(pos+1, i);
								pos = s.length();
							}
						}
						else if (obj.Value == null)
						{
							if (i > pos+1)
							{
								obj.Value = Convert(s.substring(pos+1, i));
								obj = null;
							}
							else 
							{
								pos = i;
							}
						}	
					}
					break;
				
				case ']':	
					if (inQuote == true) break;
					
					if (isValue) 
					{
						isValue = false;
						if (i > pos+1)
						{
							obj.Value = Convert(s.substring(pos+1, i));
							obj = null;
						}
						else
						{
							pos = i;
						}
					}
					else
					{
						root = root.Parent;
					}
					
					break;
				
				case '}':
					if (inQuote == true) break;
					
					if (isValue == false) 
					{
						if (obj != null)
						{
							if (obj.Value == null)
							{
								obj.Value = Convert(s.substring(pos+1, i));
								obj = null;
							}
						}
						
						root = root.Parent;
					}
					break;
				
				case '{':
					if (inQuote == true) break;

					if (isValue == false) 
					{
						if (obj == null)
						{
							root = root.CreateChild();
						}
						else
						{
							root = obj;
							obj = null;
						}
					}
					
					break;
				
				// A '[' not followed by '{' sets isValue, so everything up to the next unquoted
				// ']' becomes one raw Value: "t":[1,2] gives 1,2.
				case '[':
					if (inQuote == true) break;
					
					if (s.charAt(i+1) == '{')
					{
						if (obj == null)
						{
							return false;
						}
						else
						{
							root = obj;
							obj = null;
						}
						
					}
					else
					{
						isValue = true;
						pos = i;
					}
					
					break;
			}

			i++;
		}
		
		return true;
	}
	
	
	/**
	 * Visits every descendant depth-first, recursing only into entries that have children.
	 */
	protected void PrintObject(JSONObject root) 
	{
		String deb = "";

		for (JSONObject ob: root.Childs)
		{
			if (ob.Name != null) deb += ob.Name;
			else deb += "No name";
					
			if (ob.Value != null) deb += " = " + ob.Value;
			else deb += " = [childs: " + ob.Childs.size()+"]";
							
			deb = "";
							
			if (ob.Childs.size() > 0)
			{
				PrintObject(ob);
			}
		}	
	}
	 
	
	/**
	 * Replaces the literal six-character escapes for a fixed set of accented letters and the
	 * degree sign, and the \/ escape, with the characters themselves; any other escape passes
	 * through unchanged.
	 */
	private String Convert(String val)
	{
		String res = val;

		res = res.replace("\\u0105", "ą");
		res = res.replace("\\u0107", "ć");
		res = res.replace("\\u0119", "ę");
		res = res.replace("\\u0142", "ł");
		res = res.replace("\\u0144", "ń");
		res = res.replace("\\u00f3", "ó");
		res = res.replace("\\u015b", "ś");
		res = res.replace("\\u017c", "ż");
		res = res.replace("\\u017a", "ź");

		res = res.replace("\\u0104", "Ą");
		res = res.replace("\\u0106", "Ć");
		res = res.replace("\\u0118", "Ę");
		res = res.replace("\\u0141", "Ł");
		res = res.replace("\\u0143", "Ń");
		res = res.replace("\\u00d3", "Ó");
		res = res.replace("\\u015a", "Ś");
		res = res.replace("\\u017b", "Ż");
		res = res.replace("\\u0179", "Ź");

		res = res.replace("\\u00b0", "°");

		res = res.replace("\\/", "/");
		
		return res;
	}
}
