// Stand-in for the EaseUI SDK's EaseTitleBar: the chat screen's title bar; its children (back, title,
// right button) are declared in ease_fragment_chat.xml.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdero.laidaocloud.R;

public class EaseTitleBar extends RelativeLayout {

    public EaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        ((TextView) findViewById(R.id.ease_title_text)).setText(title);
    }

    public void setRightLayoutClickListener(View.OnClickListener listener) {
        findViewById(R.id.ease_title_right).setOnClickListener(listener);
    }
}
