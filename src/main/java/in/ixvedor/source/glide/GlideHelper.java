package in.ixvedor.source.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

public final class GlideHelper {
    @NonNull
    public static Glide getGlide(@NonNull Context context) {
        return Glide.get(context);
    }

    /**
     * The cast throws ClassCastException unless Glide.with returns an AppRequestManager for this
     * context.
     */
    @NonNull
    public static AppRequestManager getGlideApp(@NonNull Context context) {
        return (AppRequestManager) Glide.with(context);
    }
}
