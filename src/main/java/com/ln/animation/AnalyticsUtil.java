/*
 * sendEvent logs at info level under the tag AnalyticsUtil, as the package name, a colon and the
 * event.
 */
package com.ln.animation;

import android.content.Context;
import android.util.Log;

/**
 * No analytics service is reachable: events are written to the log.
 */
public class AnalyticsUtil {

    public static void sendEvent(Context context, String event) {
        Log.i("AnalyticsUtil", context.getPackageName() + ": " + event);
    }
}
