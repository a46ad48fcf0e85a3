/*
 * Holds one push message as read from the data payload, plus values derived for display: a
 * non-negative int notification id, a clamped type, and the launcher mipmap as the small icon. The
 * bitmap starts null and is set by FcmPushHelper once the icon is resolved.
 */
package in.ixvedor.source.firebase;

import android.content.Intent;
import android.graphics.Bitmap;

import in.ixvedor.source.R;

public class NotificationMessage {
    private Long messageId = -1L;
    private int msgType;
    private int notificationId;
    private String summary;
    private String title;
    private Intent intent;
    private Bitmap bitmap = null;
    private int iconResId;
    private String icon;

    public NotificationMessage(long msgId, int msgType, Intent intent, String title, String summary, String icon) {
        // The long id is narrowed to int, keeping its low 32 bits, and then made positive. For
        // example, msgId -42 gives notification id 42, and msgId 4294967339 gives 43.
        this.notificationId = (int) msgId;
        if (this.notificationId < 0) {
            this.notificationId = -notificationId;
        }

        this.messageId = msgId;
        this.msgType = msgType;
        this.intent = intent;
        this.title = title;
        this.icon = icon;
        this.summary = summary;
        this.iconResId = R.mipmap.ic_launcher;
        // Unknown message types fall back to 0, which shows nothing
        if(this.msgType  > 3) {
            this.msgType = 0;
        }


    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getIcon() {
        return icon;
    }

    public int getNotificationId() {
        return notificationId;
    }


    public Bitmap getBitmap() {
        return bitmap;
    }

    public Intent getIntent() {
        return intent;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }


    @Override
    public String toString() {
        return "NFMessage{" +
                "id=" + notificationId +
                ", msgType=" + msgType +
                ", title='" + title + '\'' +
                ", intent='" + intent + '\'' +
                ", summary='" + summary + '\'' +
                '}';
    }

    public Long getMessageId() {
        return messageId;
    }
}
