/*
 * Main screen with four tab fragments in one container. initWidget adds all of them hidden in one
 * transaction and then selects the first tab; selectTab shows the chosen fragment, hides the rest
 * and marks the matching tab view selected.
 */
package com.galdero.laidaocloud.activity;

import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.base.BaseActivity;
import com.galdero.laidaocloud.base.BaseFragment;
import com.galdero.laidaocloud.fragment.ContactListFragment;
import com.galdero.laidaocloud.fragment.ConversationListFragment;
import com.galdero.laidaocloud.fragment.MineFragment;
import com.galdero.laidaocloud.fragment.WorkFragment;

/**
 * 主页：消息、通讯录、工作、我的四个标签
 */
public class MainActivity extends BaseActivity {
    private final ConversationListFragment conversationListFragment = new ConversationListFragment();
    /**
     * fragments[i] belongs to tabIds[i], so both arrays must keep the same order and length.
     */
    private final BaseFragment[] fragments = {conversationListFragment, new ContactListFragment(), new WorkFragment(), new MineFragment()};
    private final int[] tabIds = {R.id.tab_message, R.id.tab_contact, R.id.tab_work, R.id.tab_mine};

    @Override
    public void initWidget() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            transaction.add(R.id.fl_container, fragments[i]).hide(fragments[i]);
            // Copied to a local so each lambda captures its own tab index, not the loop variable.
            int index = i;
            findViewById(tabIds[i]).setOnClickListener(v -> selectTab(index));
        }
        // commitNow adds the fragments at once, before selectTab(0) queues its own show and hide
        // transaction.
        transaction.commitNow();
        selectTab(0);
    }

    /* 显示选中的标签页，BaseFragment在可见时加载数据 */
    public void selectTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            boolean selected = i == index;
            if (selected) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
            // Example: selectTab(2) shows WorkFragment, hides the other three and gives only it a
            // true hint.
            fragments[i].setUserVisibleHint(selected);
            ((TextView) findViewById(tabIds[i])).setSelected(selected);
        }
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        conversationListFragment.closeDatabase();
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }
}
