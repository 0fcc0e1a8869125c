/*
 * Reads the phone numbers stored in the device's Contacts provider, lists each name with its
 * number, and returns the tapped pair to the caller. The contacts are read at once in initWidget,
 * before the adapter is made, so the adapter starts with a full list. A tap puts the name and
 * phone into the result Intent as IMPORT_CONTACT_NAME and IMPORT_CONTACT_PHONE and closes the
 * screen.
 */
package com.galdero.laidaocloud.activity.work;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.base.BaseActivity;
import com.galdero.laidaocloud.entity.ContactItemBean;
import com.galdero.laidaocloud.views.adapters.commonAdapter.MultiItemTypeAdapter;
import com.galdero.laidaocloud.views.adapters.commonAdapter.RVCommonAdapter;
import com.galdero.laidaocloud.views.adapters.commonAdapter.SpaceItemDecoration;
import com.galdero.laidaocloud.views.adapters.commonAdapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 导入手机通讯录
 *
 */
public class ImportContactActivity extends BaseActivity {

    /**
     * Holds one entry per phone-number row, so a contact with two numbers shows up twice, once for
     * each number.
     */
    private List<ContactItemBean> list = new ArrayList<>();

    @Override
    public void initWidget() {
        super.initWidget();

        ((ImageView) findViewById(R.id.back)).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title)).setText(R.string.import_contact);

        RecyclerView recyclerView = findViewById(R.id.recycler_contact);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpaceItemDecoration().setRowSpace(1, true));

        // It has to run before the adapter is built, since the adapter is given this list without
        // a later refresh.
        getContactList();

        RVCommonAdapter<ContactItemBean> adapter = new RVCommonAdapter<ContactItemBean>(this, R.layout.layout_contact_item, list) {
            @Override
            protected void convert(ViewHolder holder, ContactItemBean contactItemBean, int position) {
                holder.setText(R.id.tv_contact_name, contactItemBean.getName());
                holder.setText(R.id.tv_contact_phone, contactItemBean.getPhone());
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ViewHolder holder, int position) {
                // The name and number come from list at the tapped position.
                setResult(RESULT_OK, new Intent()
                        .putExtra("IMPORT_CONTACT_NAME", list.get(position).getName())
                        .putExtra("IMPORT_CONTACT_PHONE", list.get(position).getPhone()));
                finish();
            }

            @Override
            public boolean onItemLongClick(View view, ViewHolder holder, int position) {
                return false;
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Lint flags getColumnIndex because it can return -1; both columns read here are in the
     * projection.
     */
    @SuppressLint("Range")
    private void getContactList() {
        // With no selection and no sort order, the query returns every phone row in the provider's
        // default order. Only the name and number are read from it.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                }, null, null, null);

        // A null cursor leaves the list empty, and the cursor is closed once the rows have been
        // read.
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    String phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    ContactItemBean item = new ContactItemBean();
                    item.setName(name);
                    item.setPhone(phone);
                    list.add(item);
                }
            }
            cursor.close();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_import_contact;
    }
}
