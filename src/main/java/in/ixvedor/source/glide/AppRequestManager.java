package in.ixvedor.source.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * Every builder made here is an AppRequestBuilder, and every options object handed to setRequestOptions is an
 * AppRequestOptions.
 */
public class AppRequestManager extends RequestManager {
    public AppRequestManager(@NonNull Glide glide,
                             @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode,
                             @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Returns a request builder to load the given {@link java.lang.String}.
     *
     * @param model A {@link java.lang.String} of a image url you want to load.
     * @return A new request builder for loading a {@link android.graphics.drawable.Drawable} using
     * the given model.
     */
    @CheckResult
    @NonNull
    public AppRequestBuilder<Drawable> loadFromUrl(@Nullable String model) {
        // The cast holds only if the superclass load returns an AppRequestBuilder, which as below
        // provides.
        return (AppRequestBuilder<Drawable>) super.load(model);
    }

    /**
     * All typed builders start here, so the casts in asBitmap, asDrawable, asGif and loadFromUrl depend on this
     * returning AppRequestBuilder.
     */
    @Override
    @CheckResult
    @NonNull
    public <ResourceType> AppRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        return new AppRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<Bitmap> asBitmap() {
        return (AppRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<Drawable> asDrawable() {
        return (AppRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<GifDrawable> asGif() {
        return (AppRequestBuilder<GifDrawable>) super.asGif();
    }

    /**
     * A plain RequestOptions is copied into a fresh AppRequestOptions with apply, so super.setRequestOptions only
     * ever receives the subtype.
     */
    @Override
    protected void setRequestOptions(@NonNull RequestOptions requestOptions) {
        if (requestOptions instanceof AppRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new AppRequestOptions().apply(requestOptions));
        }
    }
}
