/*
 * Shows the work tab: a title bar with a company picker and a calendar button, and three tab pages
 * for my tasks, customer management and order management. initData fills the picker names from the
 * signed-in user's company list and preselects the entry equal to the currently selected company.
 * setSelectedCompany shows the name and stores that company back in UserUtil. Picking another
 * company also asks the pager adapter to refresh its pages. Activity results with request code 62
 * refresh the task page.
 */
package com.galdero.laidaocloud.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.activity.work.CalendarActivity;
import com.galdero.laidaocloud.base.BaseFragment;
import com.galdero.laidaocloud.entity.CompanyItemResult;
import com.galdero.laidaocloud.utils.common.DialogUtil;
import com.galdero.laidaocloud.utils.common.ToastUtils;
import com.galdero.laidaocloud.utils.common.UserUtil;
import com.galdero.laidaocloud.views.adapters.WorkFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作界面
 */

public class WorkFragment extends BaseFragment {

    private TextView mBtnSelectCompany;//选择公司

    private List<String> companyNameList = new ArrayList<>();

    private List<CompanyItemResult> companyItemResultList = new ArrayList<>();

    private ImageView mBtnCalendar;

    private TabLayout mTab;
    private ViewPager mViewPager;
    /**
     * Page order here fixes tab order: index 0 tasks, 1 customers, 2 orders, matching the titles
     * list built alongside it.
     */
    private List<BaseFragment> fragmentList = new ArrayList<>();

    private WorkFragmentPagerAdapter adapter;

    /**
     * Kept in a field so onActivityResult can refresh this same page instance after request 62.
     */
    private MyTaskFragment myTaskFragment = new MyTaskFragment();

    private CustomerManagerFragment customerManagerFragment = new CustomerManagerFragment();

    private OrderManagerFragment orderManagerFragment = new OrderManagerFragment();

    @Override
    protected void initView(View vRoot) {
        RelativeLayout rlTitleBar = vRoot.findViewById(R.id.rl_title_bar);
        // Top padding of the status bar height pushes the title content below the status bar.
        rlTitleBar.setPadding(0, (int) getStatusBarHeight(), 0, 0);

        mBtnSelectCompany = vRoot.findViewById(R.id.btn_my_company);
        mBtnCalendar = vRoot.findViewById(R.id.btn_calendar);

        mBtnSelectCompany.setOnClickListener(v -> {
            // An empty name list means the user has no company, so only a toast is shown instead
            // of the picker.
            if (!companyNameList.isEmpty()) {
                DialogUtil.showChooseDialog(getActivity(), getString(R.string.choose_company), companyNameList, item -> {
                    setSelectedCompany(item);
                    adapter.refreshData();
                });
            } else {
                ToastUtils.showToast(R.string.you_have_no_company);
            }
        });

        mBtnCalendar.setOnClickListener(v -> startActivity(new Intent(getActivity(), CalendarActivity.class)));

        mTab = vRoot.findViewById(R.id.tl_tab);
        mViewPager = vRoot.findViewById(R.id.vp_viewpager);

        fragmentList.clear();

        List<String> titles = new ArrayList<>();
        fragmentList.add(myTaskFragment);
        titles.add("我的任务");

        fragmentList.add(customerManagerFragment);
        titles.add("客户管理");

        fragmentList.add(orderManagerFragment);
        titles.add("订单管理");

        adapter = new WorkFragmentPagerAdapter(getChildFragmentManager(), fragmentList, titles);
        // With three pages, a limit of 2 keeps both other pages alive from whichever page is
        // shown.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(adapter);//给ViewPager设置适配器
        mTab.setupWithViewPager(mViewPager);//将tabLayout关联viewPager
    }

    @Override
    protected void SetListener() {

    }

    @Override
    protected void initData() {
        //获取公司列表，默认选中当前选择的公司
         companyItemResultList = UserUtil.getUserInfo().getCompanyList();

        companyNameList.clear();
        // If no company in the list equals the stored selection, index 0 is used, so the first
        // company becomes the selection.
        int selectedIndex = 0;
        CompanyItemResult result = UserUtil.getSelectedCompany();
        for (int j = 0; j < companyItemResultList.size(); j++) {
            companyNameList.add(companyItemResultList.get(j).getCompanyName());

            if (result.equals(companyItemResultList.get(j))) {
                selectedIndex = j;
            }
        }

        if (!companyNameList.isEmpty()) {
            setSelectedCompany(selectedIndex);
        } else {
            hideView(mBtnSelectCompany);
        }
    }

    /**
     * The picker and initData pass an index into companyNameList; it is also valid for
     * companyItemResultList because both lists are filled in the same loop.
     */
    private void setSelectedCompany(int item) {
        mBtnSelectCompany.setText(companyNameList.get(item));
        UserUtil.setSelectedCompany(companyItemResultList.get(item));
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_work;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Code 62 is the only request this fragment acts on, and only when the result is
                // RESULT_OK.
                case 62:
                    myTaskFragment.refreshData();
                    break;
            }
        }
    }
}
