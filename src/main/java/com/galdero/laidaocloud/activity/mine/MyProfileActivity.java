/*
 * Shows the signed-in user's profile (avatar, nickname, gender, age, phone, company, position)
 * from UserUtil and lets each field be changed. Gender and age are picked in dialogs and sent
 * straight to the server through updatePresenter. Nickname, phone, company and position open
 * ChangeProfileActivity with a type code and the current value, and a RESULT_OK return under
 * request code 52 triggers a reload. A new avatar comes from the camera (request 59, written to
 * cameraFile) or the gallery (request 58) and goes to uploadPresenter. Every successful change
 * ends in userInfoPresenter.getUserInfo(), which stores the fresh profile and repaints through
 * initData.
 */
package com.galdero.laidaocloud.activity.mine;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.model.EaseCompat;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.util.PathUtil;
import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.base.BaseActivity;
import com.galdero.laidaocloud.entity.LoginDetailResult;
import com.galdero.laidaocloud.entity.UploadFileResult;
import com.galdero.laidaocloud.http.Result;
import com.galdero.laidaocloud.mvp.presenter.MainPresenter;
import com.galdero.laidaocloud.mvp.presenter.OkPresenter;
import com.galdero.laidaocloud.mvp.view.MvpView;
import com.galdero.laidaocloud.utils.common.DialogUtil;
import com.galdero.laidaocloud.utils.common.GlideUtil;
import com.galdero.laidaocloud.utils.common.PictureCompressUtil;
import com.galdero.laidaocloud.utils.common.ToastUtils;
import com.galdero.laidaocloud.utils.common.UserUtil;
import com.othershe.calendarview.utils.CalendarUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人详情
 */

public class MyProfileActivity extends BaseActivity implements View.OnClickListener {

    /**
     * userInfoPresenter reloads the user profile; updatePresenter and uploadPresenter both call it after a
     * successful change so the screen shows what the server now holds.
     */
    private MainPresenter<LoginDetailResult> userInfoPresenter;
    /**
     * Uploads the chosen avatar file; on success it toasts the server's message and then refetches
     * the profile.
     */
    private MainPresenter<UploadFileResult> uploadPresenter;
    /**
     * Sends a map holding the user id plus exactly one changed field (gender or age here).
     */
    private OkPresenter<Result> updatePresenter;

    private ImageView mIvHead;
    private TextView mTvName; //  昵称
    private TextView mTvGender; // 性别
    private TextView mTvAge; // 年龄
    private TextView mTvPhone; // 电话
    private TextView mTvCompany; // 公司
    private TextView mTvDuty; // 职位
    /**
     * Set in selectPicFromCamera before the camera is launched and read back in onActivityResult
     * for request 59, so it must outlive the trip to the camera app.
     */
    private File cameraFile;
    /**
     * Snapshot taken in initData; onClick reads it without a null check to prefill the edit
     * screen, so initData must have run before any row is tapped.
     */
    private LoginDetailResult result;

    @Override
    protected void initPresenter() {
        // Any single-field profile update goes through updatePresenter; success does not touch the UI
        // directly but refetches the whole profile.
        updatePresenter = new OkPresenter<>(new MvpView<Result>() {
            @Override
            public void showLoading() {
                showLoader();
            }

            @Override
            public void onSuccess(String message, Result data) {
                hideLoader();
                // The loader is hidden here, and userInfoPresenter shows none of its own, so the refetch
                // runs without a spinner.
                userInfoPresenter.getUserInfo();
            }

            @Override
            public void onFailed(String message) {
                hideLoader();
                ToastUtils.showToast(message);
            }
        }, Result.class);

        userInfoPresenter = new MainPresenter<>(new MvpView<LoginDetailResult>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void onSuccess(String message, LoginDetailResult data) {
                if (data != null) {
                    UserUtil.setUserInfo(data);
                    // initData rereads UserUtil instead of using data, so setUserInfo must come
                    // first or the old profile would be shown again. Null data leaves the screen
                    // unchanged.
                    initData();
                }
            }

            @Override
            public void onFailed(String message) {
                ToastUtils.showToast(message);
            }
        });

        uploadPresenter = new MainPresenter<>(new MvpView<UploadFileResult>() {
            @Override
            public void showLoading() {
                showLoader();
            }

            @Override
            public void onSuccess(String message, UploadFileResult data) {
                hideLoader();
                ToastUtils.showToast(message);
                userInfoPresenter.getUserInfo();
            }

            @Override
            public void onFailed(String message) {
                hideLoader();
                ToastUtils.showToast(message);
            }
        });
    }

    @Override
    public void initWidget() {
        super.initWidget();
        ImageView mIvBack = findViewById(R.id.iv_back);
        // Sets RESULT_OK like onBackPressed, so the caller sees the same result whichever way the
        // user leaves.
        mIvBack.setOnClickListener(view -> {
            setResult(RESULT_OK);
            finish();
        });

        TextView mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText(R.string.my_profile);

        mIvHead = findViewById(R.id.iv_friend_head); // 用户头像

        mTvName = findViewById(R.id.tv_name); // 用户昵称
        mTvGender = findViewById(R.id.tv_sex); // 性别
        mTvAge = findViewById(R.id.tv_age); // 年龄
        mTvPhone = findViewById(R.id.tv_phone); // 电话
        mTvCompany = findViewById(R.id.tv_company); // 公司
        mTvDuty = findViewById(R.id.tv_duty); // 职位

        LinearLayout mBtnChangeHead = findViewById(R.id.btn_change_head); // 修改头像
        mBtnChangeHead.setOnClickListener(this);

        LinearLayout mBtnChangeRemark = findViewById(R.id.btn_change_remark); // 修改昵称
        mBtnChangeRemark.setOnClickListener(this);

        LinearLayout mBtnChangeGender = findViewById(R.id.btn_change_gender); // 修改性别
        mBtnChangeGender.setOnClickListener(this);

        LinearLayout mBtnChangeAge = findViewById(R.id.btn_change_age); // 修改年龄
        mBtnChangeAge.setOnClickListener(this);

        LinearLayout mBtnChangePhone = findViewById(R.id.btn_change_phone); // 修改电话
        mBtnChangePhone.setOnClickListener(this);

        LinearLayout mBtnChangeCompany = findViewById(R.id.btn_change_company); // 修改公司
        mBtnChangeCompany.setOnClickListener(this);

        LinearLayout mBtnChangeDuty = findViewById(R.id.btn_change_duty); // 修改职位
        mBtnChangeDuty.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Everything shown comes from the stored profile, so after a refetch this shows exactly
        // what the server returned.
        result = UserUtil.getUserInfo();
        String icon = result.getIcon(); // 头像
        String name = result.getNickName();
        int gender = result.getGender();
        int age = result.getAge();
        String phone = result.getPhone();
        String company = result.getCompanyName();
        String duty = result.getDutyName();
        // An empty icon leaves the ImageView with whatever it showed before, either the layout
        // default or the previous avatar.
        if (!TextUtils.isEmpty(icon)) {
            GlideUtil.loadHead(icon, mIvHead);
        }
        // With no nickname the phone number is shown in the name row instead.
        if (!TextUtils.isEmpty(name)) {
            mTvName.setText(name);
        } else {
            mTvName.setText(phone);
        }
        // 0 means unset, 1 shows 男, and any other value, not just 2, shows 女.
        if (gender == 0) {
            // 未选择
            mTvGender.setText(R.string.please_choose);
        } else if (gender == 1) {
            // 男
            mTvGender.setText("男");
        } else {
            // 女
            mTvGender.setText("女");
        }
        // An age of 0 is treated as not chosen and shows the "please choose" prompt.
        if (age == 0) {
            mTvAge.setText(R.string.please_choose);
        } else {
            mTvAge.setText(String.valueOf(age));
        }
        // Empty phone, company or position leave the previous text in place rather than blanking
        // the row.
        if (!TextUtils.isEmpty(phone)) {
            mTvPhone.setText(phone);
        }
        if (!TextUtils.isEmpty(company)) {
            mTvCompany.setText(company);
        }
        if (!TextUtils.isEmpty(duty)) {
            mTvDuty.setText(duty);
        }
    }

    /**
     * 弹出性别选择框
     */
    private void chooseGender() {
        // The dialog returns a 0-based index, sent as index + 1, so the first array entry maps to
        // gender 1 and the second to 2, which initData shows as 男 and 女. Picking index 1 sends
        // "2". This holds only while sex_array lists 男 first.
        String[] array = getResources().getStringArray(R.array.sex_array);
        List<String> list = Arrays.asList(array);
        DialogUtil.showChooseDialog(this, getString(R.string.choose_sex), list, which -> {
            Map<String, String> map = new HashMap<>();
            // The id is read from UserUtil at tap time, not from the result snapshot.
            map.put("id", UserUtil.getUserInfo().getId());
            map.put("gender", String.valueOf(which + 1));
            updatePresenter.okUpdateMyProfile(map);
        });
    }

    @Override
    public void onClick(View view) {
        // The type codes passed to ChangeProfileActivity are 0 nickname, 2 phone, 3 company and 4
        // position; they must match what that screen expects.
        switch (view.getId()) {
            case R.id.btn_change_age:
                // 修改生日
                chooseBirthday();
                break;
            case R.id.btn_change_company:
                // 修改公司
                gotoChangeActivity(3, result.getCompanyName());
                break;
            case R.id.btn_change_duty:
                // 修改职位
                gotoChangeActivity(4, result.getDutyName());
                break;
            case R.id.btn_change_gender:
                // 修改性别
                chooseGender();
                break;
            case R.id.btn_change_head:
                // 修改头像
                chooseImageType();
                break;
            case R.id.btn_change_phone:
                // 修改电话
                gotoChangeActivity(2, result.getPhone());
                break;
            case R.id.btn_change_remark:
                // 修改备注
                gotoChangeActivity(0, result.getNickName());
                break;
        }
    }

    /**
     * 弹出生日选择框
     */
    private void chooseBirthday() {
        // Only currentDate[0] is used as the current year below. The setup array starts the picker
        // at 1960 and also passes the span from 1960 to now.
        int[] currentDate = CalendarUtil.getCurrentDate();
        int[] initData = new int[]{1960, currentDate[0], currentDate[0] - 1960, currentDate[1] - 1};
        DialogUtil.showDateDialog(this, getString(R.string.please_choose_birthday), initData, selectDate -> {
            // If the picker reports year 0, the current year is used, so the age sent is 0, which
            // initData then shows as not chosen.
            int year = currentDate[0];
            if (selectDate[0] != 0) {
                year = selectDate[0];
            }
            Map<String, String> map = new HashMap<>();
            map.put("id", UserUtil.getUserInfo().getId());
            // Age is the current year minus the chosen year; month and day play no part. Picking
            // year Y sends currentYear − Y.
            map.put("age", String.valueOf(currentDate[0] - year));
            updatePresenter.okUpdateMyProfile(map);
        });
    }

    /**
     * 选择修改图片方式
     */
    private void chooseImageType() {
        // The first button opens the camera and the second opens the gallery.
        DialogUtil.showBottomDialog(getSupportFragmentManager(), getString(R.string.please_choose),
                getString(R.string.btn_camera), getString(R.string.btn_album),
                view -> selectPicFromCamera(),
                view -> {
                    // 从相册选择图片
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Request code 58 sends the picked Uri to uploadImage through
                    // onActivityResult.
                    startActivityForResult(intent, 58);
                });
    }

    /**
     * @param type    类别
     * @param content 内容
     */
    private void gotoChangeActivity(int type, String content) {
        // Request code 52: a RESULT_OK return makes onActivityResult refetch the whole profile.
        startActivityForResult(new Intent(this, ChangeProfileActivity.class)
                .putExtra("CHANGE_PROFILE_TYPE", type)
                .putExtra("CHANGE_PROFILE_CONTENT", content), 52);
    }

    /**
     * 上传图片
     *
     * @param imageUri imageUri
     */
    private void uploadImage(Uri imageUri) {
        // Turns the picked Uri into a file path through the MediaStore DATA column. When the query
        // gives no cursor, the Uri's own path is used as a file path instead.
        String[] proj = {MediaStore.Images.Media.DATA};
        // 查询多媒体数据库中的图片路径
        Cursor cursor = getContentResolver().query(imageUri, proj, null, null, null);
        if (cursor != null) {
            // An empty cursor, or one without the data column, gives no path.
            int column = cursor.getColumnIndex(proj[0]);
            // 最后根据索引值获取图片路径  
            String path = cursor.moveToFirst() && column >= 0 ? cursor.getString(column) : null;
            // The cursor is closed before the empty-path check, so it is released on both the
            // error return and the upload path.
            cursor.close();
            if (TextUtils.isEmpty(path)) {
                ToastUtils.showToast(R.string.no_such_image);
                return;
            }
            File file = new File(path);
            uploadPresenter.uploadImage(file);
        } else {
            // This branch handles a null cursor; a path that does not exist stops with a toast
            // instead of uploading.
            File file = new File(imageUri.getPath());
            if (!file.exists()) {
                ToastUtils.showToast(R.string.no_such_image);
                return;
            }
            uploadPresenter.uploadImage(file);
        }
    }

    /**
     * 从照相获取图片
     */
    protected void selectPicFromCamera() {
        // The photo is written to external storage, so without it the camera is not started.
        if (!EaseCommonUtils.isSdcardExist()) {
            Toast.makeText(this, R.string.sd_card_does_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }
        // The file name is the current chat user id plus the current time in milliseconds, so each
        // shot gets a new file.
        cameraFile = new File(PathUtil.getInstance().getImagePath(), EMClient.getInstance().getCurrentUser()
                + System.currentTimeMillis() + ".jpg");
        // Creates the image folder so the camera app can write there; the mkdirs result is not
        // checked.
        cameraFile.getParentFile().mkdirs();
        // The camera writes straight into cameraFile through the Uri from EaseCompat, so no image
        // comes back in the result Intent; request code 59 routes it.
        startActivityForResult(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
                        EaseCompat.getUriForFile(MyProfileActivity.this, cameraFile)),
                59);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for all three request codes.
        if (resultCode == RESULT_OK) {
            if (requestCode == 52) {
                userInfoPresenter.getUserInfo();
            } else if (requestCode == 58) {
                // 从相册选择图片
                if (data != null) {
                    // A missing Intent or Uri is dropped silently with no message.
                    Uri uri = data.getData();
                    if (uri != null) {
                        uploadImage(uri);
                    }
                }
            } else if (requestCode == 59) {
                // 拍照
                if (cameraFile != null && cameraFile.exists()) {
                    File file = PictureCompressUtil.compressFileDefault(cameraFile, this);
                    uploadPresenter.uploadImage(file);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Always reports RESULT_OK to the caller, edited or not.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_profile;
    }
}
