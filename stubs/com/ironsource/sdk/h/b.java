// Stand-in for the IronSource SDK class that b$1 uses.
package com.ironsource.sdk.h;

public class b {
    public d d = new d();
}
