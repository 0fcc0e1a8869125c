/*
 * Lets the user pick a person or group from the selected company and returns the choice to the
 * calling screen. initData asks the presenter for the company's groups and users, and the success
 * callback refills the list that the row adapter reads. Each row shows an image avatar from the
 * icon URL or, when no icon is present, a short text avatar cut from the name. A tap sets
 * RESULT_OK with the item's id and name and closes the screen.
 */
package com.galdero.laidaocloud.activity.work;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.base.BaseActivity;
import com.galdero.laidaocloud.entity.OrgAndUserResult;
import com.galdero.laidaocloud.mvp.presenter.MainPresenter;
import com.galdero.laidaocloud.mvp.view.MvpView;
import com.galdero.laidaocloud.utils.common.GlideUtil;
import com.galdero.laidaocloud.utils.common.ToastUtils;
import com.galdero.laidaocloud.utils.common.UserUtil;
import com.galdero.laidaocloud.views.adapters.commonAdapter.MultiItemTypeAdapter;
import com.galdero.laidaocloud.views.adapters.commonAdapter.RVCommonAdapter;
import com.galdero.laidaocloud.views.adapters.commonAdapter.SpaceItemDecoration;
import com.galdero.laidaocloud.views.adapters.commonAdapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ShareToCustomerActivity extends BaseActivity{

    private RVCommonAdapter<OrgAndUserResult> adapter;
    /**
     * Shared with the adapter; onSuccess and the click handler both read this list, so a tapped
     * position maps to the entry shown.
     */
    private List<OrgAndUserResult> list = new ArrayList<>();
    private MainPresenter<List<OrgAndUserResult>> presenter;

    @Override
    protected void initPresenter() {
        presenter = new MainPresenter<>(new MvpView<List<OrgAndUserResult>>() {
            @Override
            public void onSuccess(String msg, List<OrgAndUserResult> object) {
                // Replaces rather than appends, so a repeat load does not duplicate entries.
                list.clear();
                list.addAll(object);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String msg) {
                ToastUtils.showToast(msg);
            }

            @Override
            public void showLoading() {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_share_to_customer;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        findViewById(R.id.back).setOnClickListener(v->finish());
        ((TextView)findViewById(R.id.tv_title)).setText(UserUtil.getSelectedCompany().getCompanyName());
        RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpaceItemDecoration().setRowSpace(1,true));
        adapter = new RVCommonAdapter<OrgAndUserResult>(this,R.layout.layout_share_to_item,list) {
            @Override
            protected void convert(ViewHolder holder, OrgAndUserResult orgAndUserResult, int position) {
                String name = orgAndUserResult.getName();
                ImageView iv_head = holder.getView(R.id.iv_share_to_head);
                // An empty or null icon falls back to the text avatar; each branch sets both
                // views' visibility because recycled rows may carry the other state.
                if (!TextUtils.isEmpty(orgAndUserResult.getIcon())) {
                    GlideUtil.loadHead(orgAndUserResult.getIcon(), iv_head);
                    iv_head.setVisibility(View.VISIBLE);
                    holder.setVisibility(R.id.tv_conversation_head_text, View.INVISIBLE);
                } else {
                    iv_head.setVisibility(View.INVISIBLE);
                    holder.setVisibility(R.id.tv_conversation_head_text, View.VISIBLE);

                    // Text avatar: names shorter than 3 characters show whole, exactly 3 drop the
                    // first ("ABC" gives "BC"), longer ones keep the first two ("ABCD" gives
                    // "AB"). A null name throws here, but only when the icon is empty.
                    if (name.length() < 3) {
                        holder.setText(R.id.tv_conversation_head_text, name);
                    } else if (name.length() == 3) {
                        holder.setText(R.id.tv_conversation_head_text, name.substring(1));
                    } else {
                        holder.setText(R.id.tv_conversation_head_text, name.substring(0, 2));
                    }
                }
                holder.setText(R.id.tv_customer_name,name);
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ViewHolder holder, int position) {
                // The caller reads the choice from the extras BACK_ID and BACK_STRING; position
                // indexes the same list the row was drawn from.
                setResult(RESULT_OK,new Intent().putExtra("BACK_ID",list.get(position).getId()).putExtra("BACK_STRING",list.get(position).getName()));
                finish();
            }

            @Override
            public boolean onItemLongClick(View view, ViewHolder holder, int position) {
                // Returning false leaves a long press unhandled.
                return false;
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // The load uses the selected company's id, the same company whose name is the title.
        presenter.getGroupNodeAndUser(UserUtil.getSelectedCompany().getCompanyId());
    }
}
