/*
 * Sends a Firebase Analytics event after merging the caller's parameters with a combined user id,
 * a fixed version label and the current time in milliseconds. A null context drops the event.
 */
package in.ixvedor.source.firebase;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import in.ixvedor.source.sns.AppConfigManager;
import in.ixvedor.source.device.util.DeviceUtil;
import in.ixvedor.source.c.BaseUser;

public class AnalyticsLogger {
  public static void logAnalyticsEvent(Context context, String eventName, Bundle params) {
    if(context == null) {
      return;
    }
    String deviceId = DeviceUtil.getDeviceId(context);
    BaseUser baseUser = AppConfigManager.getInstance().getCurrentUser();
    String userId = baseUser != null
        && !TextUtils.isEmpty(baseUser.getId()) ? baseUser.getId() : "unknown";
    Bundle bundle = new Bundle();
    if(params != null) {
      bundle.putAll(params);
    }
    // Device id and user id are joined by three underscores, so device "abc" with no signed-in
    // user gives "abc___unknown". These keys are written after putAll, so they replace caller
    // params that use the same names.
    bundle.putString("user_id", deviceId + "___" + userId);
    bundle.putString("version_code", "V1.0.2");
    bundle.putString("time", String.valueOf( System.currentTimeMillis()));
    FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle);
  }
}
