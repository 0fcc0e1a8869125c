/*
 * Lists the organization nodes and users of the selected company and returns the tapped one to the
 * caller. initData asks the presenter for them; on success the results are appended to list, which
 * the adapter holds, and the view is refreshed. A tap puts the item's id and name into the result
 * Intent as BACK_ID and BACK_STRING and closes the screen.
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

public class ChooseWorkerActivity extends BaseActivity {

    private MainPresenter<List<OrgAndUserResult>> presenter;
    /**
     * The adapter is given this same list, so items added here show once notifyDataSetChanged is
     * called.
     */
    private List<OrgAndUserResult> list = new ArrayList<>();
    private RVCommonAdapter<OrgAndUserResult> adapter;

    @Override
    protected void initPresenter() {
        presenter = new MainPresenter<>(new MvpView<List<OrgAndUserResult>>() {
            @Override
            public void onSuccess(String msg, List<OrgAndUserResult> results) {
                // The adapter is created in initWidget, before initData sends the request, so it
                // exists when this runs.
                list.addAll(results);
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
    public void initWidget() {
        super.initWidget();

        ((ImageView) findViewById(R.id.back)).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title)).setText(UserUtil.getSelectedCompany().getCompanyName());

        RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpaceItemDecoration().setRowSpace(1, true));
        adapter = new RVCommonAdapter<OrgAndUserResult>(this, R.layout.layout_share_to_item, list) {
            @Override
            protected void convert(ViewHolder holder, OrgAndUserResult orgAndUserResult, int position) {
                String name = orgAndUserResult.getName();
                ImageView ivHead = holder.getView(R.id.iv_share_to_head);
                // An icon, if present, is loaded into the image view. Otherwise a text badge shows
                // part of the name.
                if (!TextUtils.isEmpty(orgAndUserResult.getIcon())) {
                    GlideUtil.loadHead(orgAndUserResult.getIcon(), ivHead);
                    ivHead.setVisibility(View.VISIBLE);
                    holder.setVisibility(R.id.tv_conversation_head_text, View.INVISIBLE);
                } else {
                    ivHead.setVisibility(View.INVISIBLE);
                    holder.setVisibility(R.id.tv_conversation_head_text, View.VISIBLE);
                    // A name under three characters is shown whole. A three-character name drops
                    // its first character, so "ABC" shows "BC". A longer name shows its first two
                    // characters, so "ABCD" shows "AB".
                    if (name.length() < 3) {
                        holder.setText(R.id.tv_conversation_head_text, name);
                    } else if (name.length() == 3) {
                        holder.setText(R.id.tv_conversation_head_text, name.substring(1));
                    } else {
                        holder.setText(R.id.tv_conversation_head_text, name.substring(0, 2));
                    }
                }
                holder.setText(R.id.tv_customer_name, name);
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ViewHolder holder, int position) {
                // The id and name are taken from list at the tapped position, which matches the
                // adapter's rows.
                setResult(RESULT_OK, new Intent()
                        .putExtra("BACK_ID", list.get(position).getId())
                        .putExtra("BACK_STRING", list.get(position).getName())
                );
                finish();
            }

            @Override
            public boolean onItemLongClick(View view, ViewHolder holder, int position) {
                // Returning false leaves the long press unhandled.
                return false;
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // The request uses the selected company's id, the same company whose name is shown as the
        // title.
        presenter.getGroupNodeAndUser(UserUtil.getSelectedCompany().getCompanyId());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_share_to_customer;
    }
}
