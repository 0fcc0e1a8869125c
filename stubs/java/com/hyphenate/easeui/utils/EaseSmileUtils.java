// Stand-in for the EaseUI SDK's EaseSmileUtils: text as a Spannable. There is no emoji set here, so
// the text is returned unchanged.
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

public class EaseSmileUtils {

    public static Spannable getSmiledText(Context context, CharSequence text) {
        return new SpannableString(text == null ? "" : text);
    }
}
