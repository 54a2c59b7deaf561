/*
 * Gives Gson the runtime type of a map from strings to string lists.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;

import com.google.gson.reflect.TypeToken;

class StringListMapTypeToken
extends TypeToken<HashMap<String, ArrayList<String>>>
{
    public StringListMapTypeToken()
    {
    }
}
