/*
 * Serves a fixed list of page fragments to a ViewPager, with a title for each page, and forwards a
 * refresh request to every page.
 */
package com.galdero.laidaocloud.views.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galdero.laidaocloud.base.BaseFragment;

import java.util.List;

/**
 * 工作页的三个子页（我的任务/客户管理/订单管理）
 * <p>
 * 使用 BEHAVIOR_SET_USER_VISIBLE_HINT：当前页会收到 setUserVisibleHint(true)，
 * BaseFragment 靠它第一次加载数据（懒加载）。
 */
public class WorkFragmentPagerAdapter extends FragmentPagerAdapter {

    private final List<BaseFragment> fragments;
    private final List<String> titles;

    @SuppressWarnings("deprecation")
    public WorkFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragments, List<String> titles) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        // The lists are kept as given; titles needs an entry for each fragment position, or
        // getPageTitle throws.
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the prepared instance; FragmentPagerAdapter calls this only when it has no
        // fragment stored for the position.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * 切换公司后所有子页从第一页重新加载（各子页的 refreshData 在 Presenter 未创建时只重置页码）
     */
    public void refreshData() {
        for (BaseFragment fragment : fragments) {
            fragment.refreshData();
        }
    }
}
