package app.ui;

import java.util.ArrayList;
import java.util.HashMap;

import com.google.gson.reflect.TypeToken;

class WalletMapTypeToken
extends TypeToken<HashMap<String, ArrayList<String>>>
{
    public WalletMapTypeToken()
    {
    }
}
