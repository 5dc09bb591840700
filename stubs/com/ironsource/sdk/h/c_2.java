// Stand-in for the IronSource SDK class that b$1 uses.
package com.ironsource.sdk.h;

public class c_2 {
    private final String name;

    public c_2(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
