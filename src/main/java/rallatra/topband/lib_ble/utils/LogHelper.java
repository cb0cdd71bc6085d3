/*
 * Passes info-level messages straight to Android's Log.i under the given tag.
 */
package rallatra.topband.lib_ble.utils;

import android.util.Log;

public class LogHelper {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
