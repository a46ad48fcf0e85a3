package in.ixvedor.source.activity.h5;

import android.content.Context;

import com.tencent.sonic.sdk.SonicRuntime;

/**
 * The app's side of the web-cache engine: it hands the engine the application context.
 */
public class SonicRuntimeImpl extends SonicRuntime {
    public SonicRuntimeImpl(Context context) {
        super(context);
    }
}
