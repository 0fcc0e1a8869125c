/*
 * Shows the user's blacklist in a list where each row can be swiped open. okPresenter fetches the
 * first page into the shared list, and the adapter reads that list through an EmptyWrapper, which
 * shows an empty layout when there are no entries. Swiping a row reveals a delete item. Tapping it
 * sends mainPresenter.deleteBlacklist, and on success initData fetches the list again, which
 * replaces its contents. The loader shown when a delete starts stays up through the reload and is
 * hidden by okPresenter's callbacks.
 */
package com.galdero.laidaocloud.activity.mine;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.base.BaseActivity;
import com.galdero.laidaocloud.entity.BlacklistItemResult;
import com.galdero.laidaocloud.entity.BlacklistResult;
import com.galdero.laidaocloud.mvp.presenter.MainPresenter;
import com.galdero.laidaocloud.mvp.presenter.OkPresenter;
import com.galdero.laidaocloud.mvp.view.MvpView;
import com.galdero.laidaocloud.utils.common.DisplayUtils;
import com.galdero.laidaocloud.utils.common.GlideUtil;
import com.galdero.laidaocloud.utils.common.ToastUtils;
import com.galdero.laidaocloud.views.adapters.commonAdapter.EmptyWrapper;
import com.galdero.laidaocloud.views.adapters.commonAdapter.RVCommonAdapter;
import com.galdero.laidaocloud.views.adapters.commonAdapter.SpaceItemDecoration;
import com.galdero.laidaocloud.views.adapters.commonAdapter.ViewHolder;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlacklistActivity extends BaseActivity {

    private OkPresenter<BlacklistResult> okPresenter;
    private MainPresenter<String> mainPresenter;

    /**
     * The adapter and the fetch callback share this one list, so it is changed in place and never
     * reassigned. A new list object would leave the adapter showing the old one.
     */
    private List<BlacklistItemResult> list = new ArrayList<>();

    /**
     * The RecyclerView's adapter is this wrapper, so change notices go to it and not to the inner
     * adapter.
     */
    private EmptyWrapper wrapper;

    @Override
    protected void initPresenter() {
        okPresenter = new OkPresenter<>(new MvpView<BlacklistResult>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void onSuccess(String message, BlacklistResult data) {
                hideLoader();
                // Clearing before addAll makes each fetch replace the rows. Without it, the reload
                // after a delete would add the remaining entries a second time.
                list.clear();
                list.addAll(data.getData());
                wrapper.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String errorMsg) {
                hideLoader();
                ToastUtils.showToast(errorMsg);
            }
        }, BlacklistResult.class);

        mainPresenter = new MainPresenter<>(new MvpView<String>() {
            @Override
            public void showLoading() {
                // Only the delete flow shows the loader. It is hidden on failure here, or by
                // okPresenter's callbacks after the reload.
                showLoader();
            }

            @Override
            public void onSuccess(String message, String data) {
                // There is no hideLoader here on purpose. The reload started by initData hides the
                // loader when it finishes or fails.
                initData();
            }

            @Override
            public void onFailed(String errorMsg) {
                hideLoader();
                ToastUtils.showToast(errorMsg);
            }
        });
    }

    @Override
    public void initWidget() {
        super.initWidget();
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.my_blacklist);

        SwipeRecyclerView recyclerView = findViewById(R.id.blacklist_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpaceItemDecoration().setRowSpace(1, true));
        SwipeMenuCreator swipeMenuCreator = (leftMenu, rightMenu, viewType) -> {
            // 80 dp is turned into pixels so the delete button has the same physical width on any
            // screen density.
            int width = DisplayUtils.INSTANCE.dp2px(80);
            SwipeMenuItem deleteItem = new SwipeMenuItem(this)
                    .setText(R.string.btn_delete)
                    .setTextColor(getResources().getColor(R.color.col_text))
                    .setBackground(R.color.col_btn_deletefriend)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(deleteItem);
        };
        RVCommonAdapter<BlacklistItemResult> adapter = new RVCommonAdapter<BlacklistItemResult>(this, R.layout.layout_share_to_item, list) {
            @Override
            protected void convert(ViewHolder holder, BlacklistItemResult data, int position) {
                // Rows whose nickname is null or empty show the phone number as both the name and
                // the avatar text.
                String nickName = data.getNickName();
                if (TextUtils.isEmpty(nickName)) {
                    nickName = data.getPhone();
                }
                ImageView head = holder.getView(R.id.iv_share_to_head);
                // With an icon URL, the image is shown and the text avatar is made INVISIBLE,
                // which keeps its layout space. Without one, it is the other way round.
                if (!TextUtils.isEmpty(data.getIcon())) {
                    GlideUtil.loadHead(data.getIcon(), head);
                    head.setVisibility(View.VISIBLE);
                    holder.setVisibility(R.id.tv_conversation_head_text, View.INVISIBLE);
                } else {
                    head.setVisibility(View.INVISIBLE);
                    holder.setVisibility(R.id.tv_conversation_head_text, View.VISIBLE);
                    // Avatar text depends on the name's length: under 3 characters, the whole name
                    // ("AB" gives "AB"); exactly 3, the last two ("ABC" gives "BC"); 4 or more,
                    // the first two ("ABCD" gives "AB").
                    if (nickName.length() < 3) {
                        holder.setText(R.id.tv_conversation_head_text, nickName);
                    } else if (nickName.length() == 3) {
                        holder.setText(R.id.tv_conversation_head_text, nickName.substring(1));
                    } else {
                        holder.setText(R.id.tv_conversation_head_text, nickName.substring(0, 2));
                    }
                }
                holder.setText(R.id.tv_customer_name, nickName);
            }
        };
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setOnItemMenuClickListener((menuBridge, position) -> {
            // The swipe menu is closed before the request, so the row does not stay open while the
            // list reloads.
            menuBridge.closeMenu();
            // position indexes the shared list, so it matches the tapped row only while the list
            // is unchanged since the last notify.
            mainPresenter.deleteBlacklist(list.get(position).getRecordId(), list.get(position).getNickName());
        });
        wrapper = new EmptyWrapper(adapter);
        wrapper.setEmptyView(R.layout.layout_empty_text);
        recyclerView.setAdapter(wrapper);
    }

    @Override
    public void initData() {
        Map<String, String> params = new HashMap<>();
        // Only page 1, with at most 10 entries, is requested. No later page is fetched in this
        // class.
        params.put("page", "1");
        params.put("limit", "10");
        okPresenter.okGetBlacklist(params);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_blacklist;
    }
}
