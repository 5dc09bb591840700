// Stand-in for the IronSource SDK class that b$1 uses.
package com.ironsource.sdk.g;

public class e_2 {
    private final String message;

    public e_2(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
