/*
 * Receives push messages and token changes from Firebase Cloud Messaging. Only messages with a
 * data payload are handled. Their fields are read in sendNotification, turned into a
 * NotificationMessage with a launch intent, and handed to FcmPushHelper to show. A new token is
 * passed to registerPushToken with the force flag set.
 */
package in.ixvedor.source.firebase;

import android.content.Intent;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import common.log.core.Logger;

public class InBuzzFirebaseMessagingService extends FirebaseMessagingService {

  private void handleShortLivedTask(){
    Logger.debug("Short lived task is done.");
  }

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
     Logger.debug("InBuzzFirebaseMessagingService From: " + remoteMessage.getFrom());

    // Check if message contains a data payload.
    if (remoteMessage.getData().size() > 0) {
       Logger.debug("onMessageReceived data payload: " + remoteMessage.getData());
      handleShortLivedTask();
      sendNotification(remoteMessage.getData());

    }
  }

  @Override
  public void onNewToken(String token) {
    super.onNewToken(token);

    // Forcing skips the stored-token comparison, so each new token is uploaded whenever an
    // advertising id is available.
    FcmPushHelper.registerPushToken(this, token, true);
  }

  public void sendNotification(Map<String, String> messageMap) {
      Logger.info("sendNotificationMsg " + messageMap );
      String messageId = messageMap.get("msgId");
      String messageTypeStr = messageMap.get("msgType");
      String title = messageMap.get("title");
      String summary = messageMap.get("summary");
      String actionUrl = messageMap.get("action");
      String icon = messageMap.get("icon");

      // Both msgId and msgType are required. A value that is not a decimal number makes parseLong
      // or parseInt throw NumberFormatException. A missing title, summary, action or icon passes
      // through as null.
      if (!TextUtils.isEmpty(messageId) && !TextUtils.isEmpty(messageTypeStr)) {
          long msgId = Long.parseLong(messageId);
          int msgType = Integer.parseInt(messageTypeStr);

          Logger.info("action:" + actionUrl);
          Intent intent = FcmPushHelper.createLaunchIntent(actionUrl, msgId);
          NotificationMessage messageInfo = new NotificationMessage(msgId, msgType, intent, title, summary, icon);
          FcmPushHelper.sendAppNotification(this, messageInfo);
      } else {
          Logger.info("bad message Id or message type!");
      }
  }
}
