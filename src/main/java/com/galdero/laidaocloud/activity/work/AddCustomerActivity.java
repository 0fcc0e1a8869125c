/*
 * Adds a new customer or edits an existing one, depending on an int extra read in initWidget: 0
 * means add, and any other value means edit, which reads a serialized customer from the intent and
 * fills the form with it. Type, level and status are kept as numeric strings ("1" to "5"). The
 * chooser dialogs set these strings from a zero-based index plus one, and the switches in
 * initWidget map them back to labels. Contact import (request 55) and share-target selection
 * (request 50) come back through onActivityResult. confirm gathers the form into a string map and
 * sends it through savePresenter as an add or an edit; delete sends only the id through
 * deletePresenter; both show a toast and close the screen on success.
 */
package com.galdero.laidaocloud.activity.work;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.base.BaseActivity;
import com.galdero.laidaocloud.entity.CustomerBean;
import com.galdero.laidaocloud.http.Result;
import com.galdero.laidaocloud.mvp.presenter.OkPresenter;
import com.galdero.laidaocloud.mvp.view.MvpView;
import com.galdero.laidaocloud.utils.common.DialogUtil;
import com.galdero.laidaocloud.utils.common.ToastUtils;
import com.galdero.laidaocloud.utils.common.UserUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加客户
 */

public class AddCustomerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Serves both the add and the edit request; confirm picks which call to make from type.
     */
    private OkPresenter<Result> savePresenter;
    /**
     * Used only by delete(), which needs data to be set, and data is assigned only in edit mode;
     * the delete button is made invisible in add mode.
     */
    private OkPresenter<Result> deletePresenter;

    private TextView mTvLevel;
    private TextView mTvShareTo;
    private EditText mEdDuty;
    private EditText mEdMobilePhone;
    private EditText mEdEmail;
    private EditText mEdQQ;
    private EditText mEdWeChat;
    private EditText mEdCompanyName;
    private EditText mEdArea;
    private EditText mEdAddress;
    private EditText mEdPostalCode;
    private EditText mEdTel;
    private EditText mEdWeb;
    private EditText mEdIndustry;
    private EditText mEdRemark;
    private EditText mEdCustomerName;
    private TextView mTvCustomerType;
    private TextView mTvState;
    /**
     * Null in add mode; it is read only on edit paths (confirm with type != 0, and delete).
     */
    private CustomerBean.DataBean data; //客户信息
    /**
     * These three hold the numeric codes sent to the server and stay "" until chosen in add mode,
     * so an add with no choice submits empty strings.
     */
    private String customerType = ""; //客户类型
    private String customerState = ""; //客户状态
    private String customerLevel = ""; //客户等级
    /**
     * Filled from the BACK_ID extra of request 50 and sent as the share field; stays empty unless
     * a share target is picked on this screen.
     */
    private String shareToId = "";
    /**
     * Read once in initWidget; it decides both how the form is filled and which save call confirm
     * makes.
     */
    private int type; //操作类型 0为新增 其他为编辑

    /**
     * Both presenters get the same callbacks: the loader shows while the request runs, is hidden
     * on either outcome, and the server message is toasted.
     */
    @Override
    protected void initPresenter() {
        //初始化新增编辑客户Presenter
        savePresenter = new OkPresenter<>(new MvpView<Result>() {
            @Override
            public void showLoading() {
                showLoader();
            }

            @Override
            public void onSuccess(String infoStr, Result entity) {
                hideLoader();
                ToastUtils.showToast(infoStr);
                // No result code is set before finishing, so a caller that used
                // startActivityForResult receives RESULT_CANCELED.
                finish();
            }

            @Override
            public void onFailed(String message) {
                hideLoader();
                ToastUtils.showToast(message);
            }
        }, Result.class);

        //初始化删除客户Presenter
        deletePresenter = new OkPresenter<>(new MvpView<Result>() {
            @Override
            public void showLoading() {
                showLoader();
            }

            @Override
            public void onSuccess(String infoStr, Result entity) {
                hideLoader();
                ToastUtils.showToast(infoStr);
                finish();
            }

            @Override
            public void onFailed(String message) {
                hideLoader();
                ToastUtils.showToast(message);
            }
        }, Result.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_customer;
    }

    @Override
    public void initWidget() {
        super.initWidget();

        Intent intent = getIntent();
        // A missing extra yields 0, so the screen opens in add mode by default.
        type = intent.getIntExtra("ADD_CUSTOMER_TYPE", 0);

        ImageView mBtnLeft = findViewById(R.id.btn_left);
        mBtnLeft.setOnClickListener(view -> finish());

        TextView mTvTitle = findViewById(R.id.tv_title);
        // The title is the same in both modes.
        mTvTitle.setText(R.string.add_customer);

        TextView mBtnRight = findViewById(R.id.btn_right);
        mBtnRight.setText(R.string.import_contact);
        // Imports a device contact to prefill the name and phone fields.
        mBtnRight.setOnClickListener(view -> importContact());
        mBtnRight.setVisibility(View.VISIBLE);

        mEdCustomerName = findViewById(R.id.ed_customer_name);
        mEdDuty = findViewById(R.id.ed_duty);
        mEdMobilePhone = findViewById(R.id.ed_mobile_phone);
        mEdEmail = findViewById(R.id.ed_email);
        mEdQQ = findViewById(R.id.ed_qq);
        mEdWeChat = findViewById(R.id.ed_wechat);
        mEdCompanyName = findViewById(R.id.ed_company_name);
        mEdArea = findViewById(R.id.ed_area);
        mEdAddress = findViewById(R.id.ed_address);
        mEdPostalCode = findViewById(R.id.ed_postal_code);
        mEdTel = findViewById(R.id.ed_phone);
        mEdWeb = findViewById(R.id.ed_web);
        mEdIndustry = findViewById(R.id.ed_industry);
        mEdRemark = findViewById(R.id.ed_remark);

        LinearLayout mBtnCustomerType = findViewById(R.id.btn_customer_type);
        // Every chooser row and both bottom buttons route through onClick below, keyed by view id.
        mBtnCustomerType.setOnClickListener(this);
        mTvCustomerType = findViewById(R.id.tv_customer_type);

        LinearLayout mBtnLevel = findViewById(R.id.btn_choose_customer_level);
        mBtnLevel.setOnClickListener(this);
        mTvLevel = findViewById(R.id.tv_choose_customer_level);

        LinearLayout mBtnState = findViewById(R.id.btn_choose_customer_state);
        mBtnState.setOnClickListener(this);
        mTvState = findViewById(R.id.tv_choose_customer_state);

        LinearLayout mBtnShareTo = findViewById(R.id.btn_share_to);
        mBtnShareTo.setOnClickListener(this);
        mTvShareTo = findViewById(R.id.tv_share_to);

        Button mBtnConfirm = findViewById(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(this);

        Button mBtnDelete = findViewById(R.id.btn_delete);
        mBtnDelete.setOnClickListener(this);

        /*
         根据传进来的数据判断是编辑还是新增 如果是新增隐藏删除按钮 并将下拉控件的值设置为请选择 如果是编辑 显示删除按钮 将数据填入控件
        */
        if (type == 0) { //新增客户
            mBtnDelete.setVisibility(View.INVISIBLE);
            mTvCustomerType.setText(R.string.please_choose);
            mTvLevel.setText(R.string.please_choose);
            mTvState.setText(R.string.please_choose);
            mTvShareTo.setText(R.string.please_choose);
        } else { //编辑客户
            mBtnDelete.setVisibility(View.VISIBLE);
            // Edit mode expects CUSTOMER_DETAIL to hold a CustomerBean.DataBean; if it is absent,
            // data is null and the getName call below throws.
            data = (CustomerBean.DataBean) getIntent().getSerializableExtra("CUSTOMER_DETAIL");
            mEdCustomerName.setText(data.getName());
            mEdDuty.setText(data.getDuty());
            mEdMobilePhone.setText(data.getPhone());
            mEdEmail.setText(data.getEmail());
            mEdQQ.setText(data.getQq());
            mEdWeChat.setText(data.getWechat());
            mEdCompanyName.setText(data.getCompanyName());
            mEdArea.setText(data.getArea());
            mEdAddress.setText(data.getAddress());
            mEdPostalCode.setText(data.getZipCode());
            mEdTel.setText(data.getTel());
            mEdWeb.setText(data.getCompanyWeb());
            mEdIndustry.setText(data.getIndustry());
            mEdRemark.setText(data.getNote());
            // These codes are submitted again unchanged unless the user picks new ones. The
            // switches below need them non-null, since a switch on a null String throws
            // NullPointerException.
            customerType = data.getType();
            customerState = data.getStatus();
            customerLevel = data.getLevel();

            //根据传入的数据设置客户类型的显示状态
            switch (customerType) {
                case "1":
                    mTvCustomerType.setText(R.string.customer);
                    break;
                case "2":
                    mTvCustomerType.setText(R.string.channel);
                    break;
                case "3":
                    mTvCustomerType.setText(R.string.supplier);
                    break;
                case "4":
                    mTvCustomerType.setText(R.string.interview);
                    break;
                case "5":
                    mTvCustomerType.setText(R.string.other_type);
                    break;
            }

            //根据传入的数据设置客户等级的显示状态
            switch (customerLevel) {
                case "1":
                    mTvLevel.setText(R.string.commonly);
                    break;
                case "2":
                    mTvLevel.setText(R.string.important);
                    break;
                case "3":
                    mTvLevel.setText(R.string.core);
                    break;
            }

            //根据传入的数据设置客户状态的显示状态
            switch (customerState) {
                case "1":
                    mTvState.setText(R.string.potential);
                    break;
                case "2":
                    mTvState.setText(R.string.intention);
                    break;
                case "3":
                    mTvState.setText(R.string.talking);
                    break;
                case "4":
                    mTvState.setText(R.string.deal);
                    break;
                case "5":
                    mTvState.setText(R.string.lose);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                confirm();
                break;
            case R.id.btn_delete:
                delete();
                break;
            case R.id.btn_choose_customer_state:
                chooseCustomerState();
                break;
            case R.id.btn_customer_type:
                chooseCustomerType();
                break;
            case R.id.btn_choose_customer_level:
                chooseCustomerLevel();
                break;
            case R.id.btn_share_to:
                // Request code 50 must match the case in onActivityResult that reads the chosen
                // share target.
                startForResultActivity(this, ShareToCustomerActivity.class, 50);
                break;
        }
    }

    /**
     * 新增 编辑客户操作
     */
    private void confirm() {
        // Only name and phone are required; both are trimmed, so whitespace-only input counts as
        // empty and stops the save with a toast.
        String name = mEdCustomerName.getText().toString().trim();
        String phone = mEdMobilePhone.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast(R.string.please_input_customer_name);
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(R.string.please_input_phone);
            return;
        }

        // Some fields are trimmed and others (company name, area, address, industry, note, duty)
        // are sent as typed.
        Map<String, String> map = new HashMap<>();

        map.put("companyName", mEdCompanyName.getText().toString());
        map.put("area", mEdArea.getText().toString());
        map.put("share", shareToId);
        // The organization is the company currently selected for the user, not a value taken from
        // the form.
        map.put("organizationId", UserUtil.getSelectedCompany().getCompanyId());
        map.put("address", mEdAddress.getText().toString());
        map.put("zipCode", mEdPostalCode.getText().toString().trim());
        map.put("tel", mEdTel.getText().toString().trim());
        map.put("wechat", mEdWeChat.getText().toString().trim());
        map.put("type", customerType);
        map.put("level", customerLevel);
        map.put("status", customerState);
        map.put("companyWeb", mEdWeb.getText().toString().trim());
        map.put("industry", mEdIndustry.getText().toString());
        map.put("note", mEdRemark.getText().toString());
        map.put("name", name);
        map.put("duty", mEdDuty.getText().toString());
        map.put("phone", phone);
        map.put("email", mEdEmail.getText().toString().trim());
        map.put("qq", mEdQQ.getText().toString().trim());

        // An edit sends the same map plus the existing record's id, which is what separates the
        // two requests.
        if (type == 0) { //如果为新增客户操作
            savePresenter.okAddCustomer(map);
        } else { //如果为编辑客户操作
            map.put("id", data.getId());
            savePresenter.okEditCustomer(map);
        }
    }

    /**
     * 删除客户按钮事件
     */
    private void delete() {
        // The request carries only the customer id.
        Map<String, String> map = new HashMap<>();
        map.put("id", data.getId());
        deletePresenter.okDeleteCustomer(map);
    }

    /**
     * 选择客户类型操作
     */
    private void chooseCustomerType() {
        /*弹出底部弹窗 从客户类型字符串数组资源中将数组转换成List*/
        List<String> list = Arrays.asList(getResources().getStringArray(R.array.customer_type_array));

        //此处回调函数的参数index为用户选择的项目 由于集合从0开始 所以将选择项加1作为提交的类型值
        DialogUtil.showChooseDialog(AddCustomerActivity.this, getString(R.string.please_choose_type), list, index -> {
            // For example, choosing the third entry gives index 2, which stores "3" and shows
            // supplier, the same mapping initWidget uses for saved data.
            customerType = String.valueOf(index + 1);
            switch (index) {
                case 0:
                    mTvCustomerType.setText(R.string.customer);
                    break;
                case 1:
                    mTvCustomerType.setText(R.string.channel);
                    break;
                case 2:
                    mTvCustomerType.setText(R.string.supplier);
                    break;
                case 3:
                    mTvCustomerType.setText(R.string.interview);
                    break;
                case 4:
                    mTvCustomerType.setText(R.string.other_type);
                    break;
            }
        });
    }

    /**
     * 选择客户级别操作
     */
    private void chooseCustomerLevel() {
        /*弹出底部弹窗 从客户级别字符串数组资源中将数组转换成List*/
        List<String> list = Arrays.asList(getResources().getStringArray(R.array.customer_level_array));

        //此处回调函数的参数index为用户选择的项目 由于集合从0开始 所以将选择项加1作为提交的等级值
        DialogUtil.showChooseDialog(AddCustomerActivity.this, getString(R.string.please_choose_level), list, index -> {
            // For example, index 1 stores "2" and shows important.
            customerLevel = String.valueOf(index + 1);
            switch (index) {
                case 0:
                    mTvLevel.setText(R.string.commonly);
                    break;
                case 1:
                    mTvLevel.setText(R.string.important);
                    break;
                case 2:
                    mTvLevel.setText(R.string.core);
                    break;
            }
        });
    }

    /**
     * 选择客户状态
     */
    private void chooseCustomerState() {
        /*弹出底部弹窗 从客户状态字符串数组资源中将数组转换成List*/
        List<String> list = Arrays.asList(getResources().getStringArray(R.array.customer_state_array));

        //此处回调函数的参数index为用户选择的项目 由于集合从0开始 所以将选择项加1作为提交的状态值
        DialogUtil.showChooseDialog(AddCustomerActivity.this, getString(R.string.please_choose_state), list, index -> {
            // For example, index 3 stores "4" and shows deal.
            customerState = String.valueOf(index + 1);
            switch (index) {
                case 0:
                    mTvState.setText(R.string.potential);
                    break;
                case 1:
                    mTvState.setText(R.string.intention);
                    break;
                case 2:
                    mTvState.setText(R.string.talking);
                    break;
                case 3:
                    mTvState.setText(R.string.deal);
                    break;
                case 4:
                    mTvState.setText(R.string.lose);
                    break;
            }
        });
    }

    /**
     * 导入联系人
     */
    private void importContact() {
        //申请获取读取联系人权限
        new RxPermissions(AddCustomerActivity.this)
                .request(Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_CONTACTS)
                .subscribe(aBoolean -> {
                    // RxPermissions emits one boolean for the whole request, true only when both
                    // permissions are granted.
                    if (aBoolean) { //权限申请成功 启动选择联系人Activity
                        // Request code 55 must match the import case in onActivityResult.
                        startForResultActivity(AddCustomerActivity.this, ImportContactActivity.class, 55);
                    } else {
                        //权限申请失败提示
                        ToastUtils.showToast(R.string.you_must_agree_permission_to_get_contact);
                    }
                });
    }

    /**
     * 接收startForResultActivity操作返回的结果
     *
     * @param requestCode 操作请求码
     * @param resultCode  操作状态码
     * @param data        返回的intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and unknown request codes are ignored; an OK result is expected to
        // carry a non-null intent.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 55: //导入联系人操作返回的结果
                    // Overwrites whatever the user had typed in these two fields.
                    mEdCustomerName.setText(data.getStringExtra("IMPORT_CONTACT_NAME"));
                    mEdMobilePhone.setText(data.getStringExtra("IMPORT_CONTACT_PHONE"));
                    break;
                case 50:
                    // BACK_ID is the id sent on save; BACK_STRING is only the text shown on the
                    // row.
                    shareToId = data.getStringExtra("BACK_ID");
                    mTvShareTo.setText(data.getStringExtra("BACK_STRING"));
                    break;
            }
        }
    }
}
