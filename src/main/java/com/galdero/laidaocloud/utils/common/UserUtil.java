/*
 * Keeps the login session in the private "user" SharedPreferences file: the token as a string, and
 * the user details and selected company as Gson JSON. Readers decode the stored text on every
 * call, so nothing is cached in memory, and writes use apply, which saves in the background.
 * logout wipes the whole file, ends the IM session and restarts the app at the login screen.
 */
package com.galdero.laidaocloud.utils.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.galdero.laidaocloud.ActivityManager;
import com.galdero.laidaocloud.MyApplication;
import com.galdero.laidaocloud.activity.LoginActivity;
import com.galdero.laidaocloud.entity.CompanyItemResult;
import com.galdero.laidaocloud.entity.LoginDetailResult;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

/**
 * 登录用户信息（token、用户详情、当前公司），保存在SharedPreferences中
 */
public class UserUtil {
    private static final String TOKEN = "token";
    private static final String USER_INFO = "userInfo";
    private static final String SELECTED_COMPANY = "selectedCompany";
    private static final Gson gson = new Gson();

    private static SharedPreferences sp() {
        return MyApplication.getMyApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public static String getToken() {
        // Returns an empty string, not null, when no token is stored.
        return sp().getString(TOKEN, "");
    }

    public static void setToken(String token) {
        sp().edit().putString(TOKEN, token).apply();
    }

    public static LoginDetailResult getUserInfo() {
        // Gson returns null for a null string, so this is null until setUserInfo has been called.
        return gson.fromJson(sp().getString(USER_INFO, null), LoginDetailResult.class);
    }

    public static void setUserInfo(LoginDetailResult userInfo) {
        sp().edit().putString(USER_INFO, gson.toJson(userInfo)).apply();
    }

    /* 未选择时取用户的第一个公司；尚未加入公司时为空公司 */
    public static CompanyItemResult getSelectedCompany() {
        CompanyItemResult company = gson.fromJson(sp().getString(SELECTED_COMPANY, null), CompanyItemResult.class);
        LoginDetailResult userInfo = getUserInfo();
        if (company == null && userInfo != null && userInfo.getCompanyList() != null && !userInfo.getCompanyList().isEmpty()) {
            company = userInfo.getCompanyList().get(0);
        }
        return company == null ? new CompanyItemResult() : company;
    }

    public static void setSelectedCompany(CompanyItemResult company) {
        sp().edit().putString(SELECTED_COMPANY, gson.toJson(company)).apply();
    }

    /* 退出登录：清空用户信息，退出IM，回到登录页 */
    public static void logout(EMCallBack callBack) {
        // Clearing removes the token, user info and selected company together, so after the next
        // login getSelectedCompany falls back to the first company again.
        sp().edit().clear().apply();
        EMClient.getInstance().logout(true, callBack);
        ActivityManager.getInstance().finishAllActivity();
        Intent intent = new Intent(MyApplication.getMyApplication(), LoginActivity.class);
        // NEW_TASK is needed to start an activity from the application context; CLEAR_TASK leaves
        // the login page as the only activity in its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        MyApplication.getMyApplication().startActivity(intent);
    }
}
