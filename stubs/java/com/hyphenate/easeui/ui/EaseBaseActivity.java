// Stand-in for the EaseUI SDK's EaseBaseActivity: the AppCompat base of every app activity; it hands
// the app context to PathUtil.
package com.hyphenate.easeui.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.hyphenate.util.PathUtil;

public class EaseBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PathUtil.getInstance().initDirs(this);
    }
}
