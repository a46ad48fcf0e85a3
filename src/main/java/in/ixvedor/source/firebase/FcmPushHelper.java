/*
 * Turns push payloads into shown notifications and keeps the device's push token registered with
 * the server. A message passes from sendAppNotification onto an IO thread and through
 * showNotificationMessage. From there it goes either straight to showNotificationByType or, when
 * it names an icon, through setNotificationIcon, which attaches a bundled or downloaded bitmap
 * before NotificationBuilder is chosen by type. Token upkeep runs from registerPushToken to
 * uploadFcmToken, which share the "app_prefs" entries "push_token" and "push_update_time" to
 * decide when to upload again. createLaunchIntent builds the tap intent that the message carries.
 */
package in.ixvedor.source.firebase;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import in.ixvedor.source.App;
import in.ixvedor.source.R;
import in.ixvedor.source.data.network.bean.ServerResponse;
import in.ixvedor.source.storage.PreferenceStore;

import common.log.core.Logger;

import java.lang.reflect.Field;
import java.net.URISyntaxException;

public class FcmPushHelper {

    /**
     * Shows the message off the main thread. When no download is needed, the notification is built
     * on the IO thread; when the icon must be downloaded, it is built on the main thread. The
     * emitted empty string only signals the end for the log.
     */
    public static void sendAppNotification(final Context context, final NotificationMessage message){
        Logger.info("sendAppNotificationMessage, " + " " + message);
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                showNotificationMessage(context, message);
                e.onNext("");
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        Logger.debug("sendAppNotificationMessage end");
                    }
                });
    }

    /**
     * Dispatches on the type as clamped by NotificationMessage. Type 1 gives the default layout
     * and 2 the big custom layout, while 0, 3 and any negative type show nothing.
     */
    static void showNotificationByType(Context context, NotificationMessage message){
        Logger.info("showNFMessage, type:" + message.getMsgType());
        switch(message.getMsgType()){
            case 1 :
                NotificationBuilder.showDefaultNotification(context, message);
                break;
            case 2 :
                NotificationBuilder.showBigImageNotification(context, message);
                break;

            case 3 :
                break;
            case 0:
            default:
                break;
        }
    }

    /**
     * The message shows at once when the icon is null or empty. Otherwise it waits for the lookup
     * in setNotificationIcon, which shows it whether or not a bitmap is found.
     */
    public static void showNotificationMessage(Context context, NotificationMessage message) {
        Logger.verbose("showNotificationMessage, icon:" + message.getIcon());
        if(TextUtils.isEmpty(message.getIcon())){ //同步发送
            showNotificationByType(context, message);
        }else {
            FcmPushHelper.setNotificationIcon(context, message , message.getIcon());
        }
    }

    /**
     * Emits one bitmap and completes, or errors. The Glide future is waited on with get(), so the
     * IO subscription thread stays blocked for the whole load, which runs with a 20000 ms timeout
     * option.
     */
    private static Observable<Bitmap> loadBitmap(final Context context, final String url) {
        return Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
                try {
                    Glide.with(context).asBitmap()
                            .apply(RequestOptions.timeoutOf(20000))
                            .load(url)
                            .listener(new RequestListener<Bitmap>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException glideException, Object model, Target<Bitmap> target,
                                                 boolean isFirstResource) {
                                    e.onError(new Throwable());
                                    // Returning true marks the failure as handled by this
                                    // listener.
                                    return true;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap bmp, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                    Logger.debug("onResourceReady : " + bmp);
                                    // A null bitmap becomes an error, so subscribers only ever
                                    // receive a usable image.
                                    if (bmp != null) {

                                        e.onNext(bmp);
                                        e.onComplete();
                                    } else {
                                        e.onError(new Throwable());
                                    }
                                    return true;
                                }
                            }).submit().get();
                } catch (Exception error) {
                    // The listener has already ended the stream when the load failed.
                    e.tryOnError(error);
                }
            }
        }).subscribeOn(Schedulers.io());

    }

    /**
     * Sends the token to the server together with the advertising id and package name. A success
     * stores the token and the upload time. A failure sets the upload time to 0, so the next
     * registerPushToken call sees more than seven days elapsed and uploads again, even for an
     * unchanged token.
     */
    public static void uploadFcmToken(String gaid, String fcmId, String pkg){
        App.getInstance().getDataInBuzz().sendFcmId(gaid, fcmId, pkg)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ServerResponse>() {
                    @Override
                    public void accept(final ServerResponse serverResponse) throws Exception {
                        Logger.info("sendFcmId onNext, serverResponse:" + serverResponse);
                        Context applicationContext = App.getInstance().getApplicationContext();
                        if(applicationContext != null) {
                            PreferenceStore.putString(applicationContext, "app_prefs", "push_token", fcmId);
                            PreferenceStore.putLong(applicationContext, "app_prefs", "push_update_time", System.currentTimeMillis());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.info("sendFcmId, onError:" + throwable.getLocalizedMessage());
                        Context applicationContext = App.getInstance().getApplicationContext();
                        if(applicationContext != null) {
                            PreferenceStore.putLong(applicationContext, "app_prefs", "push_update_time", 0L);
                        }

                    }
                });
    }

    /**
     * Uploads when forced, when no token is stored, when the token differs from the stored one, or
     * when the last upload is more than 604800000 ms (7 days) old. A stored time of 0 always meets
     * that last test. With an empty advertising id nothing is sent, but the token is still saved
     * below.
     */
    public static  void registerPushToken(final Context context, final String fcmId, boolean forceUpdateToServer){
        if(TextUtils.isEmpty(fcmId)) {
            Logger.info("bad token! ");
            return;
        }
        final String lastToken = PreferenceStore.getString(context, "app_prefs", "push_token", "");
        long updateTime = PreferenceStore.getLong(context, "app_prefs", "push_update_time", 0L);

        Logger.debug("sendPushRegistrationToServer, " + "sendFcmId Token, token:" + fcmId + ", lastToken:" + lastToken);
        if(forceUpdateToServer || TextUtils.isEmpty(lastToken) || !fcmId.equals(lastToken) || (System.currentTimeMillis() - updateTime) > 7 * 24 * 3600 * 1000){ // 超过7天的
            Logger.info("sendFcmId Token, " + "update token:" + fcmId);
            final String gaid = App.getInstance().getGaid();
            final String pkg = context.getPackageName();
            if(!TextUtils.isEmpty(gaid)){
                // The upload starts from a main-thread callback, so the calling thread only
                // schedules it and returns.
                Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        uploadFcmToken(gaid, fcmId, pkg);
                    }
                });
            }
        }
        // The token is saved before the asynchronous upload finishes, whatever its outcome. A
        // later call with the same token therefore uploads only if forced or if the stored time is
        // stale.
        PreferenceStore.putString(context, "app_prefs", "push_token", fcmId);
    }

    /**
     * Builds the tap intent from an intent URI. An empty action, or one that fails to parse, falls
     * back to the action "android.intent.action.IN_BUZZ". Every result carries enter_mode 1 and
     * the message id as fcm_msg_id.
     */
    public static Intent createLaunchIntent(String action, long msgId) {
        Intent intent = null;
        if (!TextUtils.isEmpty(action)) {
            try {
                intent = Intent.parseUri(action, 0);
                // A URI without an action becomes a view request. A main intent in the launcher
                // category also gets RESET_TASK_IF_NEEDED, so it opens the app the way a launcher
                // start would.
                if (intent.getAction() == null) {
                    intent.setAction(Intent.ACTION_VIEW);
                } else if (intent.getAction().equals(Intent.ACTION_MAIN) && intent.getCategories() != null && intent.getCategories().contains(Intent.CATEGORY_LAUNCHER)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                }

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        if (intent == null) {
            intent = new Intent("android.intent.action.IN_BUZZ");
        }

        intent.putExtra("enter_mode", 1);
        intent.putExtra("fcm_msg_id",  msgId);
        return intent;
    }

    static public void setNotificationIcon(final Context context, final NotificationMessage message, String iconUrl){
        // A bundled drawable named "p" + the icon's file name is preferred over downloading it
        final int drawableResId = getDrawableResId(context, "p" + getLastPathSegment(iconUrl));
        // A lookup miss gives id 0. When decoding yields no bitmap, the icon is downloaded
        // instead.
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                drawableResId);
        if (icon != null) {
            message.setBitmap(icon);
            FcmPushHelper.showNotificationByType(context, message);
        } else {
            loadBitmap(context, iconUrl)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Bitmap>() {
                        @Override
                        public void accept(final Bitmap bitmap) throws Exception {
                            Logger.info("loadBitmap onNext");
                            message.setBitmap(bitmap);
                            FcmPushHelper.showNotificationByType(context, message);

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Logger.info("loadBitmap, onError:" + throwable.getLocalizedMessage());
                            FcmPushHelper.showNotificationByType(context, message);
                        }
                    });
        }
    }
    /**
     * Returns the text after the last slash, so "a/b/c.png" gives "c.png". "a/b/" gives "b"
     * because split drops trailing empty strings. A string made only of slashes splits into
     * nothing and is returned unchanged, and null stays null.
     */
    static public String getLastPathSegment(String uriString) {
        if (uriString == null) {
            return null;
        }

        String[] split = uriString.split("/");

        if(split.length < 1) {

            return uriString;
        }

        return  split[split.length-1];
    }


    /**
     * Reads the name as a static field of the generated R.drawable class by reflection, so
     * "pstar.png" becomes field "pstar". Any miss, including an empty name such as one from
     * ".png", returns 0.
     */
    public static int getDrawableResId(Context context, String resName) {
        int resId = 0;

        // The resource name is the part before the first dot (file extension dropped)
        String[] arr = resName.split("\\.");
        String name = arr.length > 0 ? arr[0] : resName;

        try {
            Field field = R.drawable.class.getField(name);
            resId = field.getInt(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resId;
    }



}
