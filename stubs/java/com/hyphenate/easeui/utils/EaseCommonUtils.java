// Stand-in for the EaseUI SDK's EaseCommonUtils: storage check and the one-line digest of a message.
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.os.Environment;

import com.hyphenate.chat.EMMessage;

public class EaseCommonUtils {

    public static boolean isSdcardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The text of a text message, else a tag for the attachment kind. */
    public static String getMessageDigest(EMMessage message, Context context) {
        switch (message.getType()) {
            case IMAGE:
                return "[图片]";
            case FILE:
                return "[文件]";
            case VOICE:
                return "[语音]";
            default:
                return message.getText();
        }
    }
}
