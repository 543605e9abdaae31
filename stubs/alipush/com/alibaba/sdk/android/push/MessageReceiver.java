// Stand-in for the Aliyun push SDK (com.alibaba.sdk.android.push): only the members the app calls.
//
// A push is delivered by sending a broadcast to the app's receiver (the subclass), e.g.
//   new Intent(MessageReceiver.ACTION_RECEIVE).setClass(ctx, AliPushService.class)
// with String extras:
//   "type"      "notification" (default) -> onNotification(ctx, title, summary, extraMap)
//               "message"                -> onMessage(ctx, new CPushMessage(messageId, title, content))
//               "inApp"                  -> onNotificationReceivedInApp(ctx, title, summary, extraMap, openType, openActivity, openUrl)
//   "title", "summary" (notification/inApp) or "content" (message), "messageId",
//   "extraMap"  a JSON object of string values, e.g. {"type":"tap_miss","fromUserPhone":"...","timestamp":"..."}
//   "openType" (int), "openActivity", "openUrl" (inApp only).
// Action ACTION_NOTIFICATION_OPENED calls onNotificationOpened(ctx, title, summary, extraMap-JSON),
// or onNotificationClickedWithNoAction when the extra "noAction" is true;
// action ACTION_NOTIFICATION_REMOVED calls onNotificationRemoved(ctx, messageId).
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class MessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE = "com.alibaba.sdk.android.push.RECEIVE";
    public static final String ACTION_NOTIFICATION_OPENED = "com.alibaba.push2.action.NOTIFICATION_OPENED";
    public static final String ACTION_NOTIFICATION_REMOVED = "com.alibaba.push2.action.NOTIFICATION_REMOVED";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String title = intent.getStringExtra("title");
        String summary = intent.getStringExtra("summary");
        String extra = intent.getStringExtra("extraMap");
        if (ACTION_NOTIFICATION_OPENED.equals(action)) {
            if (intent.getBooleanExtra("noAction", false)) {
                onNotificationClickedWithNoAction(context, title, summary, extra);
            } else {
                onNotificationOpened(context, title, summary, extra);
            }
        } else if (ACTION_NOTIFICATION_REMOVED.equals(action)) {
            onNotificationRemoved(context, intent.getStringExtra("messageId"));
        } else if (ACTION_RECEIVE.equals(action)) {
            String type = intent.getStringExtra("type");
            if ("message".equals(type)) {
                onMessage(context, new CPushMessage(intent.getStringExtra("messageId"), title, intent.getStringExtra("content")));
            } else if ("inApp".equals(type)) {
                onNotificationReceivedInApp(context, title, summary, parseExtraMap(extra), intent.getIntExtra("openType", 0),
                        intent.getStringExtra("openActivity"), intent.getStringExtra("openUrl"));
            } else {
                onNotification(context, title, summary, parseExtraMap(extra));
            }
        }
    }

    private static Map<String, String> parseExtraMap(String json) {
        Map<String, String> map = new HashMap<>();
        if (json == null || json.isEmpty()) return map;
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
        } catch (JSONException e) {
            // not JSON: no extras
        }
        return map;
    }

    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
    }

    protected void onMessage(Context context, CPushMessage message) {
    }

    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
    }

    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
    }

    protected void onNotificationRemoved(Context context, String messageId) {
    }

    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap,
                                               int openType, String openActivity, String openUrl) {
    }
}
