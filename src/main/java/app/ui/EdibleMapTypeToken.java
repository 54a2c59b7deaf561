/*
 * Gson TypeToken subclass that captures HashMap<String, ArrayList<Edible>> so the full generic
 * type survives erasure when deserializing.
 */
package app.ui;

import com.fenrator.android.wagon.models.Edible;

import java.util.ArrayList;
import java.util.HashMap;

import com.google.gson.reflect.TypeToken;

class EdibleMapTypeToken extends TypeToken<HashMap<String, ArrayList<Edible>>> {
    public EdibleMapTypeToken() {}
}
