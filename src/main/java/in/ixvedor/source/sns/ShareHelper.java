package in.ixvedor.source.sns;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import a.c.a.a_2;

import in.ixvedor.source.App;
import in.ixvedor.source.R;
import in.ixvedor.source.base.BaseActivity;
import in.ixvedor.source.util.DeviceInfo;
import in.ixvedor.source.glide.ImageLoader;
import in.ixvedor.source.social.entities.ShareInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareHelper {

    /**
     * Types other than 4 only save and scan the file. With no save directory, the content goes to
     * WhatsApp as text whatever the type.
     */
    public static void shareMedia(final Context context, final ShareInfo shareInfo, final int type) {
        String savePath = DeviceInfo.getSaveDir(context);
        if (TextUtils.isEmpty(savePath)) {
            shareToWhatsApp(context, shareInfo, null);
            return;
        }

        String mediaUrl = shareInfo.getMediaUrl();

        String filename = shareInfo.getFilePath();
        // Keeps only the last path segment, so "media/a/b.jpg" becomes "b.jpg"; a name without a
        // slash is used as is.
        int slash = filename.lastIndexOf('/');
        if (slash > -1) {
            filename = filename.substring(slash + 1);
        }

        final String saveFilePath = savePath + File.separator + filename;

        final File file = new File(saveFilePath);

        // A zero-length file counts as missing and is fetched again.
        if (file.exists() && file.length() > 0) {
            a_2.c("already download!");
            shareDownloadedFile(context, shareInfo, file, saveFilePath, type);
        } else {
            if (shareInfo.getMediaUrl().startsWith("android.resource://")) {
                int resId = Integer.parseInt(shareInfo.getMediaUrl().replace("android.resource://", ""));
                DeviceInfo.copyRawResource(context, resId, saveFilePath);

                // The scan broadcast lets gallery apps list the new file.
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(saveFilePath))));
                // 4: share to WhatsApp
                if (type == 4) {
                    shareToWhatsApp(context, shareInfo, saveFilePath);
                }
            } else {

                // The download callback reuses shareDownloadedFile, which also copies the result
                // to saveFilePath when it was stored elsewhere.
                Consumer<File> onSuccess = f -> shareDownloadedFile(context, shareInfo, f, saveFilePath, type);

                // 7: download only, otherwise share
                ImageLoader.saveMediaWithProgress(context, mediaUrl,
                        type == 7 ? context.getResources().getString(R.string.downloading) :
                                context.getResources().getString(R.string.sharing), onSuccess, null);
            }
        }
    }

    /**
     * Share just a text without media
     */
    public static void shareWithChooser(Context context, ShareInfo shareInfo) {

        // With the media URL cleared, buildShareIntent produces a text/plain intent. This changes
        // the caller's ShareInfo object.
        shareInfo.setMediaUrl(null);
        context.startActivity(buildChooserIntent(context, shareInfo, false));
    }

    /**
     * Share just text without media but exclude facebook and whatsapp
     */
    public static void shareWithChooserExcludingSocial(Context context, ShareInfo shareInfo) {

        // Same as shareWithChooser, except the chooser list leaves out Facebook and WhatsApp
        // packages.
        shareInfo.setMediaUrl(null);
        context.startActivity(buildChooserIntent(context, shareInfo, true));
    }

    /**
     * If the WhatsApp package lookup fails, a toast is shown and nothing further is shared.
     */
    public static void shareByWhatsApp(final Context context, final ShareInfo shareInfo) {
        ApplicationInfo info = null;
        try {
            info = context.getPackageManager().getApplicationInfo("com.whatsapp", PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException still tries a text share directly. Then info stays null,
            // so the not-installed toast below also shows.
            shareToWhatsApp(context, shareInfo, null);
            e.printStackTrace();
        }

        if (info == null) {
            Toast.makeText(context, R.string.whatsapp_no_install, Toast.LENGTH_SHORT).show();
            return;
        }

        final AppConfigManager configManager = AppConfigManager.getInstance();

        configManager.syncConfig(context);
        shareByWhatsAppWithInvite(context, shareInfo);
    }

    public static void shareByWhatsAppWithInvite(Context context, ShareInfo shareInfo) {

        a_2.d("shareByWhatsAppWithInvite, shareinfo:" + shareInfo.getShareType());

        final StringBuilder inviteMsgBuilder = new StringBuilder();
        // Share type 1 sends the bare URL, and any other type uses buildShareText. The result is
        // stored as shareText so it becomes the intent's EXTRA_TEXT.
        if (shareInfo.getShareType() == 1) {
            inviteMsgBuilder.append(shareInfo.getUrl());
        } else {
            inviteMsgBuilder.append(ShareHelper.buildShareText(context, shareInfo));
        }
        shareInfo.setShareText(inviteMsgBuilder.toString());

        String mediaUrl = shareInfo.getMediaUrl();
        a_2.b("shareByWhatsAppWithInvite  mediaUrl:" + mediaUrl + ", url:" + shareInfo.getUrl());

        // With no media the text goes straight to WhatsApp; otherwise shareMedia first fetches the
        // file, with type 4.
        if (TextUtils.isEmpty(mediaUrl)) {
            shareToWhatsApp(context, shareInfo, null);
        } else {
            shareMedia(context, shareInfo, 4);
        }
    }

    public static void shareDownloadedFile(final Context context, final ShareInfo shareInfo,
                                           final File file, final String saveFilePath, final int type) {
        // No scheduler is set, so the copy and scan run on the calling thread. The Observable
        // mainly routes any failure into the share_fail toast. When file is null the map returns
        // null, which RxJava 2 turns into an error, so that toast shows.
        Observable.just("share_by_download")
                .map(s -> {
                    if (file == null) {
                        return null;
                    }

                    // The file is copied only when it lives somewhere other than the target path.
                    if (!saveFilePath.equals(file.getAbsolutePath())) {
                        DeviceInfo.copyFile(file.getPath(), saveFilePath);
                    }

                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(saveFilePath))));
                    return saveFilePath;
                })
                .subscribe(s -> {
                    // Only type 4 leads to a share. Other types, such as 7, stop after saving and
                    // scanning.
                    if (type == 4) {
                        shareToWhatsApp(context, shareInfo, s);
                    }
                }, e -> Toast.makeText(context, R.string.share_fail, Toast.LENGTH_SHORT).show());
    }

    public static String buildShareText(Context context, ShareInfo shareInfo) {

        // A null ShareInfo is replaced by an empty one, so text is still returned.
        if (shareInfo == null) shareInfo = new ShareInfo();

        StringBuilder builder = new StringBuilder();
        // The default share_title string is prepended only when the title is empty. The title
        // itself is never added here.
        if (TextUtils.isEmpty(shareInfo.getTitle())) {
            builder.append(context.getResources().getString(R.string.share_title));
        }
        builder.append(shareInfo.getUrl());

        return builder.toString();
    }

    public static void shareToWhatsApp(Context context, ShareInfo shareInfo, String path) {

        try {
            // Overwrites the media URL with path, so a null path makes this a text-only share.
            shareInfo.setMediaUrl(path);
            final Intent intent = ShareHelper.buildShareIntent(shareInfo);
            intent.setPackage("com.whatsapp");
            a_2.c("doShareByWhatsApp, intent:" + intent.toUri(0));

            // Inside a BaseActivity the share is started for a result with request code 11001, so
            // that activity's onActivityResult is called when WhatsApp returns.
            if (context instanceof BaseActivity){
                ((BaseActivity) context).startActivityForResult(intent, 11001);
            }
            else {
                context.startActivity(intent);
            }

        } catch (ActivityNotFoundException e) {
            a_2.c("No Activity found to handle Intent");

            Toast.makeText(context.getApplicationContext(), R.string.whatsapp_no_install, Toast.LENGTH_SHORT).show();
        }
    }

    private static Uri getShareImageUri(String shareImgPath) {
        Uri imageUri;
        if (!shareImgPath.startsWith("http")) {
            final File imageFile = new File(shareImgPath);
            if (!imageFile.exists()) {
                imageUri = Uri.parse(shareImgPath);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    imageUri = FileProvider.getUriForFile(App.getInstance(),
                            App.getInstance().getPackageName() + ".fileProvider", imageFile);
                } else {
                    imageUri = Uri.fromFile(imageFile);
                }
            }
        } else {
            imageUri = Uri.parse(shareImgPath);
        }
        a_2.c("getShareImageUri, imageUri:" + imageUri);
        return imageUri;
    }

    public static Intent buildShareIntent(ShareInfo shareInfo) {

        // The default text is the title and the URL joined by a newline, for example title T and
        // URL U give "T\nU". Either part may be missing.
        final StringBuilder contentBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(shareInfo.getTitle())) {
            contentBuilder.append(shareInfo.getTitle());
        }

        if (shareInfo.getUrl() != null) {
            if (contentBuilder.length() > 0) {
                contentBuilder.append('\n');
            }
            contentBuilder.append(shareInfo.getUrl());
        }

        Intent share = new Intent(Intent.ACTION_SEND);
        if (!TextUtils.isEmpty(shareInfo.getMediaUrl())) {

            Uri uri = getShareImageUri(shareInfo.getMediaUrl());
            // also attach the local apk file
            if (shareInfo.isShareApk()) {
                share = new Intent(Intent.ACTION_SEND_MULTIPLE);
                ArrayList<Uri> uriList = new ArrayList<>();
                uriList.add(uri);
                String savedApkPath = App.getInstance().getLocalApkPath();
                if (!TextUtils.isEmpty(savedApkPath)) {
                    final File apkFile = new File(savedApkPath);
                    if (apkFile.exists()) {
                        a_2.c("share apk file: " + savedApkPath);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                            Uri apkUri = FileProvider.getUriForFile(App.getInstance(),
                                    App.getInstance().getPackageName() + ".fileProvider", apkFile);
                            uriList.add(apkUri);
                        } else {
                            Uri apkUri = Uri.fromFile(apkFile);
                            uriList.add(apkUri);
                        }
                    }
                }
                share.setType("*/*");// if you are sharing photos and videos with caption
                share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
            } else {
                // The MIME type is chosen from the media URL, so the target app receives a video
                // or an image stream.
                if (DeviceInfo.isVideo(shareInfo.getMediaUrl())) {
                    share.setType("video/*");// if you are sharing photos and videos with caption
                } else {
                    share.setType("image/*");// if you are sharing photos and videos with caption
                }
                share.putExtra(Intent.EXTRA_STREAM, uri);
            }
        } else {
            share.setType("text/plain");// if you are sharing text

        }
        // The read grant lets the receiving app open the attached content URIs.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A share text set by the caller (the WhatsApp invite) takes the place of title and URL.
        share.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(shareInfo.getShareText()) ? contentBuilder.toString() : shareInfo.getShareText());
        return share;
    }

    public static Intent buildChooserIntent(Context context, ShareInfo shareInfo, boolean excludeSocial) {

        final Intent share = buildShareIntent(shareInfo);

        // If no activity can handle the intent, the plain share intent is returned without a
        // chooser.
        List<ResolveInfo> resInfos = context.getPackageManager().
                queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);

        if (resInfos == null || resInfos.isEmpty()) {
            return share;
        }

        List<Intent> targetShareIntents = new ArrayList<>();
        // Each resolving activity becomes an explicit LabeledIntent carrying that app's label and
        // icon. With excludeSocial, packages whose names contain the Facebook or WhatsApp ids are
        // skipped.
        for (ResolveInfo resInfo : resInfos) {

            ActivityInfo activityInfo = resInfo.activityInfo;

            if (excludeSocial && (
                    activityInfo.packageName.contains("com.facebook.katana") ||
                            activityInfo.packageName.contains("com.whatsapp"))) {
                //  do nothing
            } else {
                Intent targetShare = new Intent(share);
                targetShare.setPackage(activityInfo.packageName);
                String packageName = activityInfo.packageName;
                String className = activityInfo.name;
                targetShare.setClassName(packageName, className);
                targetShareIntents.add(new LabeledIntent(targetShare,
                        packageName,
                        resInfo.loadLabel(context.getPackageManager()),
                        resInfo.icon));
            }
        }

        //  pop up chooser window
        Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0),
                context.getString(R.string.setting_share_title));
        // The first kept intent has become the chooser's target, and the rest are offered as extra
        // entries. The kept list must not be empty: remove(0) on an empty list, as when
        // excludeSocial drops every match, throws IndexOutOfBoundsException.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                targetShareIntents.toArray(new Parcelable[targetShareIntents.size()]));
        return chooserIntent;
    }

}
