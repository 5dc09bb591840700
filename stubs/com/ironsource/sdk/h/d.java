// Stand-in for the IronSource SDK class that b$1 uses.
package com.ironsource.sdk.h;

import org.json.JSONObject;

public class d {
    private JSONObject store = new JSONObject();

    public JSONObject a() throws Exception {
        return store;
    }

    public void b(JSONObject object) throws Exception {
        store = object;
    }
}
