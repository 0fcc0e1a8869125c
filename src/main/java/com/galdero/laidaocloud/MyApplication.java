/*
 * Application subclass that publishes itself through a static getter and initializes DemoHelper
 * once per process.
 */
package com.galdero.laidaocloud;

import android.app.Application;

import com.galdero.laidaocloud.utils.DemoHelper;

public class MyApplication extends Application {
    private static MyApplication myApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before DemoHelper.init runs, so getMyApplication already works during that call.
        myApplication = this;
        DemoHelper.getInstance().init(this);
    }

    public static MyApplication getMyApplication() {
        return myApplication;
    }
}
