/*
 * Configures Glide at startup with a disk cache under the external cache directory and turns off
 * manifest module parsing.
 */
package in.ixvedor.source.glide;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.AppGlideModule;

import java.io.File;

public class MyAppGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        super.applyOptions(context, builder);
        // 50 * 1024 * 1024 is 52,428,800 bytes, the size cap for the image-cache folder.
        builder.setDiskCache(new DiskLruCacheFactory(getImageCacheDir(context).getAbsolutePath(), 50 * 1024 * 1024));
    }

    public static File getImageCacheDir(Context context) {
        return new File(context.getExternalCacheDir(), "image-cache");
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
