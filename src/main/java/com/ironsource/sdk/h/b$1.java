package com.ironsource.sdk.h;

import com.ironsource.sdk.g.e_2;
import org.json.JSONObject;

/**
 * Forwards cache events to the wrapped listener and records when an entry was last referenced.
 */
public final class b$1 implements com.ironsource.sdk.k.c_2 {
    public com.ironsource.sdk.k.c_2 a;
    public b b;

    public b$1(b outer, com.ironsource.sdk.k.c_2 adUnitCacheListener) {
        b = outer;
        a = adUnitCacheListener;
    }

    @Override
    public final void a(c_2 adUnitCacheState) {
        // Forwarded first, so a failure saving the timestamp never blocks the event.
        a.a(adUnitCacheState);
        // save the last time this entry was referenced
        try {
            final JSONObject newJsonObject = new JSONObject() {{
                put("lastReferencedTime", System.currentTimeMillis());
            }};
            d deviceStorage = b.d;
            String name = adUnitCacheState.getName();
            // Locking the store makes read, put and write one step, so concurrent callbacks can't
            // drop each other's entries.
            synchronized (deviceStorage) {
                JSONObject store = deviceStorage.a();
                store.put(name, newJsonObject);
                deviceStorage.b(store);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void a(c_2 adUnitCacheState, e_2 ironSourceError) {
        // Failures are only forwarded; no timestamp is stored.
        a.a(adUnitCacheState, ironSourceError);
    }
}
