/*
 * Stand-in for the web-cache engine's configuration (the engine is not served); the app builds
 * the default one with new c_2.b_2().a().
 */
package com.tencent.sonic.sdk;

public class c_2 {
    private c_2() {
    }

    public static class b_2 {
        public c_2 a() {
            return new c_2();
        }
    }
}
