/*
 * Stand-in for the web-cache engine (not served; no page is cached): it is created once per
 * process with the app's runtime and configuration, and g() tells whether it was.
 */
package com.tencent.sonic.sdk;

public class g {
    private static g instance;
    private final SonicRuntime runtime;
    private final c_2 config;

    private g(SonicRuntime runtime, c_2 config) {
        this.runtime = runtime;
        this.config = config;
    }

    public static synchronized boolean g() {
        return instance != null;
    }

    public static synchronized g a(SonicRuntime runtime, c_2 config) {
        if (instance == null) {
            instance = new g(runtime, config);
        }
        return instance;
    }
}
