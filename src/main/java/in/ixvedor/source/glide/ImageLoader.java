/*
 * Wraps common Glide loads: a bitmap into an ImageView with a callback, a resource GIF into a
 * view, a bitmap preload, and a download copied into a save folder under a progress dialog. For
 * the download, ProgressManager first swaps Glide's process-wide GlideUrl loader for one that
 * reports bytes to a Handler. The Glide future then runs on an io thread, the request listener
 * restores the default loader, and the file is copied with the result delivered on the main
 * thread. The swap lives in the Glide singleton's registry, so other GlideUrl loads made meanwhile
 * also pass through the progress client.
 */
package in.ixvedor.source.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import common.log.core.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.bumptech.glide.Priority;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;

import in.ixvedor.source.util.DeviceInfo;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.Future;

public class ImageLoader {

    /**
     * The callback runs from the request listener, and both listener methods return false, so
     * Glide still hands the result or failure on to the target below.
     */
    public static void loadImage(Context context, ImageView imageView, final String url, final ImageCallback callback, int placeholderResId) {

        Logger.info("load url:" + url);
        GlideHelper.getGlideApp(context).asBitmap()
                .load(url)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL).placeholder(placeholderResId))
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        if (callback != null)
                            callback.onFailure(url);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                     DataSource dataSource, boolean isFirstResource) {
                        if (callback != null) {
                            // The callback receives the decoded Bitmap typed as Object.
                            callback.onSuccess(url, resource);
                        }
                        return false;
                    }
                })
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // The base target shows the error drawable first, and setImageBitmap(null)
                        // then leaves the view empty, removing even that drawable.
                        super.onLoadFailed(errorDrawable);
                        if (imageView != null) {
                            imageView.setImageBitmap(null);
                        }
                    }

                    @Override
                    protected void setResource(@Nullable Bitmap bitmap) {
                        // A null or recycled bitmap is skipped and the view keeps what it showed
                        // before, since drawing a recycled bitmap throws.
                        if (imageView != null && bitmap != null && !bitmap.isRecycled()) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
    }

    public interface ImageCallback {
        /**
         * onSuccess gets the URL and the loaded resource, onFailure only the URL; both are called
         * from Glide listener callbacks.
         */
        void onSuccess(String url, Object resource);

        void onFailure(String url);
    }


    public static void loadLocalGif(Context context, ImageView imageView, int resId) {
        Logger.info("loadLocalGif imageFile:" + resId);
        // Because of asGif, the resource must decode as a GIF, otherwise the load fails.
        GlideHelper.getGlideApp(context).asGif()
                .loadFromResourceId(resId)
                .into(imageView);
    }


    public static void saveMediaWithProgress(final Context context, final String url, final String folderPath, final Consumer<File> onSuccess, final Consumer<Throwable> onError) {
        // The dialog is shown only at the end, after the cancel listener is in place.
        final LoadingDialog dialog = new LoadingDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        // Must run before the request starts so the download goes through the progress client.
        // Handler() binds to the calling thread's Looper, so this method needs a thread with one,
        // such as the main thread.
        ProgressManager.getInstance(context).attachHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (dialog != null)
                    dialog.setProgress((int) (msg.arg1 * 100L / msg.arg2));
            }
        });
        // subscribeOn moves this onto an io thread, so the blocking future.get never stalls the
        // main thread.
        final Disposable disposable = Observable.<File>create(e -> {
                    Future<File> future = GlideHelper.getGlideApp(context)
                            .loadFromUrl(url)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    // Puts back a GlideUrl loader without the progress client.
                                    GlideHelper.getGlide(context)
                                            .getRegistry()
                                            .replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory());
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    // Restores the default loader on success as well, so later
                                    // GlideUrl loads stop reporting to this dialog's handler.
                                    GlideHelper.getGlide(context)
                                            .getRegistry()
                                            .replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory());
                                    return false;
                                }
                            })
                            .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);
                    // Any exception here, including a failed or interrupted get or a copy failure,
                    // goes to onError through the catch.
                    try {
                        // Integer.MIN_VALUE for both sides asks downloadOnly for the original size
                        // and yields a future of the cached source file; get blocks until Glide
                        // finishes or fails.
                        File file = future.get();
                        String fileName = DeviceInfo.getFileName(url);
                        File dirFile = new File(DeviceInfo.getSaveDir(context));
                        if (!dirFile.exists()) {
                            // Creates the save folder and any missing parents before the copy.
                            dirFile.mkdirs();
                        }
                        File targetFile = new File(DeviceInfo.getSaveDir(context) + "/" + fileName);
                        Logger.error("saveMediaWithProgressDialog, fileName:" + file.getAbsolutePath() + ", targetFile:" + targetFile.getAbsolutePath());
                        DeviceInfo.copyFile(file.getAbsolutePath(),
                                targetFile.getAbsolutePath()
                        );
                        // Success needs a non-empty copy; an existing but zero-length file is
                        // reported as a copy error instead of being emitted.
                        if (targetFile.exists() && targetFile.length() > 0) {
                            e.onNext(targetFile);
                            e.onComplete();
                        } else {
                            e.onError(new Throwable("copy error"));
                        }
                    } catch (Exception ex) {
                        Logger.error("Exception:" + ex);
                        // A cancel disposes the emitter and interrupts the get; the error then has
                        // no one to go to.
                        e.tryOnError(ex);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) throws Exception {
                        // observeOn puts this on the main thread, so the dialog can be dismissed
                        // here before the caller's consumer runs.
                        Logger.info(" saveMediaWithProgressDialog onNext: " + file.getAbsolutePath());
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (onSuccess != null) {
                            onSuccess.accept(file);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors from the download, the copy check and the catch above all end
                        // here, and the dialog is dismissed before onError runs.
                        Logger.error("saveMediaWithProgressDialog onError:" + throwable.getLocalizedMessage());
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (onError != null) {
                            onError.accept(throwable);
                        }
                    }
                });

        dialog.setCancelListener(() -> {
            Logger.info("onCancelProgress");
            // A back press disposes the subscription and interrupts the io thread; neither
            // consumer then runs, and the dialog closes through its own back handling.
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        });
        dialog.show();
    }


    public static void preloadBitmap(Context context, final String url, final ImageCallback callback, final Priority priority) {
        Logger.info("preloadSourceBitmap url:" + url);
        // preload loads into a target with no view at the original size to fill the caches.
        // RESOURCE keeps the decoded result on disk, and priority orders this load against other
        // pending requests.
        GlideHelper.getGlideApp(context).asBitmap()
                .load(url)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE).priority(priority))
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        if (callback != null)
                            callback.onFailure(url);
                        Logger.debug("preloadSourceBitmap, onLoadFailed:" + url);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                     DataSource dataSource, boolean isFirstResource) {
                        if (callback != null) {
                            callback.onSuccess(url, resource);
                        }
                        Logger.debug("preloadSourceBitmap, onResourceReady:" + url);
                        return false;
                    }
                })
                .preload();
    }

}
