package rallatra.topband.lib_ble;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for the library's classes.
 */
public class BleApplication extends Application {
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }
}
