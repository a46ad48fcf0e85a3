/*
 * Stand-in for the web-cache engine's runtime base class (the engine is not served): it only holds
 * the context the app hands over.
 */
package com.tencent.sonic.sdk;

import android.content.Context;

public abstract class SonicRuntime {
    protected final Context context;

    public SonicRuntime(Context context) {
        this.context = context.getApplicationContext();
    }
}
