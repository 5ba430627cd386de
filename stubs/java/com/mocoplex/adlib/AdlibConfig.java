// Plain stand-in for the com.mocoplex.adlib ad SDK, which is not served here: platform bindings
// are accepted and ignored.
package com.mocoplex.adlib;

public class AdlibConfig {

    private static final AdlibConfig INSTANCE = new AdlibConfig();

    public static AdlibConfig getInstance() {
        return INSTANCE;
    }

    public void bindPlatform(String platformName, String className) {
    }
}
