/*
 * Gson type token for HashMap<String, String>, kept with its holder reference.
 */
package app.core;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

class StringMapTypeToken2
  extends TypeToken<HashMap<String, String> >
{
	final TypeTokenHolder holder;
	
	StringMapTypeToken2(TypeTokenHolder holder)
	{
		this.holder = holder;
	}
}
