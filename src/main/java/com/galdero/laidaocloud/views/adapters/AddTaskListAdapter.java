/*
 * Shows a growing list of sub-task forms, one fragment per row, and gathers their input when the
 * list is submitted. Each fragment is added to the activity's FragmentManager before its row is
 * announced. Binding then moves that fragment's view into whichever row container is shown at its
 * position. The fragment list is the only source of order, both for the rows and for the collected
 * items.
 */
package com.galdero.laidaocloud.views.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdero.laidaocloud.entity.BuildTaskListBean;
import com.galdero.laidaocloud.fragment.AddTaskListItemFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建任务清单的子任务列表：每行是一个 AddTaskListItemFragment 表单，初始一行，点“添加”再加一行。
 * <p>
 * Fragment 不指定容器加入 Activity（仍会创建自己的 View，也能收到 onActivityResult），
 * 绑定时把它的 View 放进对应行，所以滚动复用行不会丢失已填写的内容。
 */
public class AddTaskListAdapter extends RecyclerView.Adapter<AddTaskListAdapter.ItemHolder> {

    private final FragmentManager mFragmentManager;
    private final List<AddTaskListItemFragment> mFragments = new ArrayList<>();

    public AddTaskListAdapter(Context context) {
        // The context must be a FragmentActivity; any other Context throws ClassCastException
        // here.
        mFragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        addItem();
    }

    /**
     * 添加一条空白子任务
     */
    public void addItem() {
        AddTaskListItemFragment fragment = new AddTaskListItemFragment();
        // commitNow runs the transaction at once rather than later, so the fragment is moved
        // toward the activity's state before its row is bound; binding skips a row whose fragment
        // has no view yet.
        mFragmentManager.beginTransaction().add(fragment, null).commitNow();
        mFragments.add(fragment);
        notifyItemInserted(mFragments.size() - 1);
    }

    /**
     * 按顺序读出所有子任务；有一条未填完整（该条已弹出提示）时返回空列表，整单不提交
     */
    public List<BuildTaskListBean.BuildTaskItem> getTaskItemList() {
        List<BuildTaskListBean.BuildTaskItem> list = new ArrayList<>();
        for (AddTaskListItemFragment fragment : mFragments) {
            BuildTaskListBean.BuildTaskItem item = fragment.getBuildTaskItem();
            // One incomplete item discards everything gathered so far, so callers must treat an
            // empty list as "do not submit".
            if (item == null) {
                return new ArrayList<>();
            }
            list.add(item);
        }
        return list;
    }

    @Override
    public int getItemCount() {
        return mFragments.size();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout box = new FrameLayout(parent.getContext());
        box.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemHolder(box);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        ViewGroup box = (ViewGroup) holder.itemView;
        View content = mFragments.get(position).getView();
        // Nothing to do when the view does not exist yet or already sits in this row, which avoids
        // removing and re-adding it on every rebind.
        if (content == null || content.getParent() == box) {
            return;
        }
        box.removeAllViews();
        // A view can have only one parent, so it is taken out of the row it was last shown in
        // before being added here.
        if (content.getParent() != null) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        box.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        ItemHolder(View itemView) {
            super(itemView);
        }
    }
}
