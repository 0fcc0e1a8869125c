// Stand-in for the Hyphenate SDK's PathUtil: the folder for pictures, under the app's files dir.
// EaseBaseActivity gives it the app context when any activity is created.
package com.hyphenate.util;

import android.content.Context;

import java.io.File;

public class PathUtil {
    private static final PathUtil INSTANCE = new PathUtil();
    private volatile Context appContext;

    public static PathUtil getInstance() {
        return INSTANCE;
    }

    public void initDirs(Context context) {
        appContext = context.getApplicationContext();
    }

    /** files/image, created if missing. */
    public File getImagePath() {
        if (appContext == null) {
            throw new IllegalStateException("PathUtil.initDirs was not called");
        }
        File dir = new File(appContext.getFilesDir(), "image");
        dir.mkdirs();
        return dir;
    }
}
