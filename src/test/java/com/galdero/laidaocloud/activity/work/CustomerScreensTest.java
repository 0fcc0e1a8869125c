/*
 * Tests the customer sub-tab of the Work tab: search, adding with checks, editing, deleting, row
 * reuse, importing from contacts and sharing with a colleague. customers() sets the work and list
 * fields that tab(), refresh() and openNew() rely on, so each test calls it before using them.
 * next() checks which activity was started and builds it from that intent. Contacts serves two
 * fixed phone contacts to the import screen. Changes are posted to the server or saved on a
 * screen, and the list is refreshed until the expected row shows.
 */
package com.galdero.laidaocloud.activity.work;

import static com.galdero.laidaocloud.fragment.WorkFragmentTest.choose;
import static com.galdero.laidaocloud.fragment.WorkFragmentTest.post;
import static com.galdero.laidaocloud.fragment.WorkFragmentTest.subTab;
import static com.galdero.laidaocloud.fragment.WorkFragmentTest.texts;
import static com.galdero.laidaocloud.fragment.WorkFragmentTest.workTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdero.laidaocloud.AppTestCase;
import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.fragment.WorkFragment;
import com.galdero.laidaocloud.utils.common.UserUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class CustomerScreensTest extends AppTestCase {
    private WorkFragment work;
    private RecyclerView list;

    /** Logs in and shows the customers sub-tab of the Work tab. */
    private void customers(String phone) {
        work = workTab(phone);
        // Sub-tab index 1 is the customers list; its RecyclerView is kept for the row checks.
        list = subTab(work, 1);
    }

    private View tab() {
        // Index 1 matches the sub-tab opened by customers(), and that is where the search, add and
        // refresh views are.
        return work.getChildFragmentManager().getFragments().get(1).getView();
    }

    /**
     * Pulls the list to refresh, so customers changed on the server show up.
     */
    private void refresh() {
        ((SmartRefreshLayout) tab().findViewById(R.id.refresh)).autoRefresh();
    }

    private <T extends Activity> T next(Activity from, Class<T> c) {
        // Asserting the class name first gives a clear failure if a different screen was started.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the newest customer of the list, after adding `name` for the user shown. */
    private AddCustomerActivity openNew(String name) throws Exception {
        // Type code 3, level 2 and status 2; the edit test expects these to show as "供应商", "重要"
        // and "意向".
        post("api/cliClient/add", "access_token", UserUtil.getToken(), "organizationId", "10", "name", name, "phone", "13955550000",
                "duty", "采购", "type", "3", "level", "2", "status", "2");
        refresh();
        // New customers come first, so waiting for the name at index 0 makes row 0 the one just
        // added.
        waitFor(() -> texts(list, R.id.tv_customer_name).indexOf(name) == 0);
        list.getChildAt(0).performClick();
        return next(work.getActivity(), AddCustomerActivity.class);
    }

    @Test
    public void searchFindsCustomersByName() throws Exception {
        customers("13800000001");
        // Two names share a prefix; the search below uses a longer prefix, so only one of them
        // should match.
        post("api/cliClient/add", "access_token", UserUtil.getToken(), "organizationId", "10", "name", "搜索甲客户", "phone", "13900001111");
        post("api/cliClient/add", "access_token", UserUtil.getToken(), "organizationId", "10", "name", "搜索乙客户", "phone", "13900002222");
        tab().findViewById(R.id.btn_input_search).performClick();
        SearchCustomerActivity search = next(work.getActivity(), SearchCustomerActivity.class);
        // The trailing newline acts as the enter key that runs the search.
        type(search, R.id.ed_search, "搜索甲\n");
        RecyclerView rv = search.findViewById(R.id.search_task_recycler);
        waitFor(() -> texts(rv, R.id.tv_customer_name).equals(List.of("搜索甲客户")));
    }

    @Test
    public void addChecksNameAndPhoneThenSavesTypeLevelAndState() {
        customers("13800000001");
        tab().findViewById(R.id.btn_work_add).performClick();
        AddCustomerActivity add = next(work.getActivity(), AddCustomerActivity.class);
        type(add, R.id.ed_customer_name, "新客户甲");
        // Confirming without a phone number raises a toast and keeps the screen open.
        click(add, R.id.btn_confirm);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        click(add, R.id.btn_customer_type);
        // choose(n) picks entry n of the open list dialog; it returns the list's entries, as the
        // state list check below shows.
        choose(2);
        click(add, R.id.btn_choose_customer_level);
        choose(1);
        click(add, R.id.btn_choose_customer_state);
        assertEquals("[潜在, 意向, 洽谈, 成交, 输单]", choose(4).toString());
        // Picked indexes map to codes one higher: type index 2 shows the same text as code 3 in
        // openNew, level index 1 matches code 2, and state code 2 is index 1, "意向", of the list
        // above.
        assertEquals("供应商 重要 输单", text(add, R.id.tv_customer_type) + " " + text(add, R.id.tv_choose_customer_level)
                + " " + text(add, R.id.tv_choose_customer_state));
        type(add, R.id.ed_mobile_phone, "13912340001");
        click(add, R.id.btn_confirm);
        waitFor(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        refresh();
        waitFor(() -> texts(list, R.id.tv_customer_name).indexOf("新客户甲") == 0);
        // The new row's state column shows the state picked on the form.
        assertEquals("输单", texts(list, R.id.tv_customer_state).get(0));
    }

    @Test
    public void openingACustomerShowsItAndSavesChanges() throws Exception {
        customers("13800000001");
        AddCustomerActivity edit = openNew("待编辑客户");
        // The delete button shows only when an existing customer is opened.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.btn_delete).getVisibility());
        assertEquals("待编辑客户 13955550000 采购", text(edit, R.id.ed_customer_name) + " " + text(edit, R.id.ed_mobile_phone)
                + " " + text(edit, R.id.ed_duty));
        assertEquals("供应商 重要 意向", text(edit, R.id.tv_customer_type) + " " + text(edit, R.id.tv_choose_customer_level)
                + " " + text(edit, R.id.tv_choose_customer_state));
        type(edit, R.id.ed_duty, "经理");
        click(edit, R.id.btn_confirm);
        waitFor(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        refresh();
        // The list shows the duty in parentheses, so the saved change reads "(经理)".
        waitFor(() -> texts(list, R.id.tv_customer_job).get(0).equals("(经理)"));
        assertEquals("意向", texts(list, R.id.tv_customer_state).get(0));
    }

    @Test
    public void aCustomerWithNoDutyOrCompanyShowsNoneInTheRowThatShowedAnother() throws Exception {
        customers("13800000001");
        post("api/cliClient/add", "access_token", UserUtil.getToken(), "organizationId", "10", "name", "有职务客户", "phone", "13900003333",
                "duty", "采购", "companyName", "甲公司");
        refresh();
        waitFor(() -> texts(list, R.id.tv_customer_name).indexOf("有职务客户") == 0);
        post("api/cliClient/add", "access_token", UserUtil.getToken(), "organizationId", "10", "name", "无职务客户", "phone", "13900004444");
        refresh();
        waitFor(() -> texts(list, R.id.tv_customer_name).indexOf("无职务客户") == 0);
        // Both fields are empty, so the joined text is a single space.
        assertEquals(" ", texts(list, R.id.tv_customer_job).get(0) + " " + texts(list, R.id.tv_order_number).get(0));
    }

    @Test
    public void deletingACustomerRemovesItFromTheList() throws Exception {
        customers("13800000001");
        AddCustomerActivity edit = openNew("待删除客户");
        click(edit, R.id.btn_delete);
        waitFor(edit::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        refresh();
        waitFor(() -> !texts(list, R.id.tv_customer_name).contains("待删除客户"));
    }

    @Test
    public void importAsksForContactsPermissionThenFillsNameAndPhoneFromThePickedContact() {
        // Registers Contacts under the contacts authority, so the import screen's queries reach
        // it.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        AddCustomerActivity add = Robolectric.buildActivity(AddCustomerActivity.class).setup().get();
        click(add, R.id.btn_right);
        PermissionsRequest asked = shadowOf(add).getLastRequestedPermission();
        assertTrue(List.of(asked.requestedPermissions).contains(Manifest.permission.READ_CONTACTS));
        // Two denied results, one for each of the two permissions granted further down.
        add.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("需要授予通讯录权限才能导入联系人", ShadowToast.getTextOfLatestToast());

        shadowOf(add.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_CONTACTS);
        click(add, R.id.btn_right);
        // Request code 55 is the one the import result must come back under.
        IntentForResult started = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(55, started.requestCode);
        ImportContactActivity pick = Robolectric.buildActivity(ImportContactActivity.class, started.intent).setup().get();
        RecyclerView rv = pick.findViewById(R.id.recycler_contact);
        // Contacts are listed in the order the provider returns them.
        assertEquals(List.of("赵六", "孙七"), texts(rv, R.id.tv_contact_name));
        rv.getChildAt(1).performClick();
        // Hands the picker's result code and intent back to the customer form, as if the picker
        // had returned.
        shadowOf(add).receiveResult(started.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertEquals("孙七 13700000002", text(add, R.id.ed_customer_name) + " " + text(add, R.id.ed_mobile_phone));
    }

    @Test
    public void aCustomerSharedWithAColleagueShowsInTheColleaguesList() {
        // The second user creates the customer and shares it; after that the first user's list
        // must contain it.
        customers("13800000002");
        tab().findViewById(R.id.btn_work_add).performClick();
        AddCustomerActivity add = next(work.getActivity(), AddCustomerActivity.class);
        click(add, R.id.btn_share_to);
        IntentForResult started = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(50, started.requestCode);
        ShareToCustomerActivity share = Robolectric.buildActivity(ShareToCustomerActivity.class, started.intent).setup().get();
        RecyclerView rv = share.findViewById(R.id.recycler);
        waitFor(() -> texts(rv, R.id.tv_customer_name).contains("张经理"));
        rv.getChildAt(texts(rv, R.id.tv_customer_name).indexOf("张经理")).performClick();
        shadowOf(add).receiveResult(started.intent, shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
        assertEquals("张经理", text(add, R.id.tv_share_to));

        type(add, R.id.ed_customer_name, "共享给张经理的客户");
        type(add, R.id.ed_mobile_phone, "13912340002");
        click(add, R.id.btn_confirm);
        waitFor(add::isFinishing);
        // Switches to the colleague's account and reloads the customer list.
        customers("13800000001");
        waitFor(() -> texts(list, R.id.tv_customer_name).contains("共享给张经理的客户"));
    }

    /** The phone's contacts: two people with one number each. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.SORT_KEY_PRIMARY, Phone.CONTACT_ID, Phone.NUMBER});
            c.addRow(new Object[]{"赵六", "zhao liu", 1, "13700000001"});
            c.addRow(new Object[]{"孙七", "sun qi", 2, "13700000002"});
            return c;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
