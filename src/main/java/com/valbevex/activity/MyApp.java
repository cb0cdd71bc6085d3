/*
 * Application subclass that keeps the BLE library's base startup and calls
 * RallaTraUtil.configProtocol(94, 0) only in non-debuggable builds.
 */
package com.valbevex.activity;

import android.content.pm.ApplicationInfo;

import rallatra.topband.lib_ble.BleApplication;
import rallatra.topband.lib_ble.utils.RallaTraUtil;

public class MyApp extends BleApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
            RallaTraUtil.configProtocol(94, 0);
        }
    }

}
