// Stand-in for the IronSource SDK class that b$1 uses.
package com.ironsource.sdk.k;

public interface c_2 {
    void a(com.ironsource.sdk.h.c_2 state);

    void a(com.ironsource.sdk.h.c_2 state, com.ironsource.sdk.g.e_2 error);
}
