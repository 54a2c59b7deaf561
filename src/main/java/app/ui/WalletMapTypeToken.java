package app.ui;

import java.util.ArrayList;
import java.util.HashMap;

import bb.a_2;

class WalletMapTypeToken
extends a_2<HashMap<String, ArrayList<String>>>
{
    public WalletMapTypeToken()
    {
    }
}
