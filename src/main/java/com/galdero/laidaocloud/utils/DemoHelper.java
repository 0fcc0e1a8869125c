/*
 * Process-wide singleton for chat setup: init opens the local user cache and registers an EaseUI
 * profile provider that looks each username up there, and getModel exposes fixed chat settings.
 */
package com.galdero.laidaocloud.utils;

import android.content.Context;

import com.galdero.laidaocloud.db.UserInfoModel;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;

/**
 * 环信相关设置
 */
public class DemoHelper {

    private static DemoHelper instance;
    private final DemoModel model = new DemoModel();

    /**
     * synchronized so two threads calling at once still get the same lazily created instance.
     */
    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    /**
     * 启动时注册EaseUI的用户信息提供者：会话列表和聊天页的昵称、头像取自本地用户缓存（好友详情页写入），
     * 未缓存的手机号返回null
     */
    public void init(Context context) {
        UserInfoModel userInfoModel = new UserInfoModel(context);
        userInfoModel.createDatabase();
        EaseUI.getInstance().setUserProfileProvider(username -> {
            String icon = userInfoModel.getUserIcon(username);
            String nick = userInfoModel.getUserNick(username);
            // With no cached icon and a nickname equal to the username itself, null is returned;
            // otherwise an EaseUser with that nickname and icon, so an icon alone or a distinct
            // nickname is enough.
            return icon == null && nick.equals(username) ? null : new EaseUser(nick, icon);
        });
    }

    public DemoModel getModel() {
        return model;
    }

    public static class DemoModel {
        /**
         * 聊天页是否显示“对方正在输入”，默认关闭
         */
        public boolean isShowMsgTyping() {
            return false;
        }
    }
}
