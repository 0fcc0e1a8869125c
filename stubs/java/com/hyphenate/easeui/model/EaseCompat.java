// Stand-in for the EaseUI SDK's EaseCompat: a shareable Uri for a local file (the FileProvider with
// authority <package>.fileProvider from Android 7, a file Uri before).
package com.hyphenate.easeui.model;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public class EaseCompat {

    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= 24) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
        }
        return Uri.fromFile(file);
    }
}
