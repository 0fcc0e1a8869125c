/*
 * Chat screen built on EaseChatFragment that also records each sent message through okSaveMessage.
 * setUpView loads the user's phone, avatar and nickname, creates the save presenter and registers
 * this class as the helper, so it must run before any send. Each send override sets a type code
 * before calling super. sendMessage then attaches a status callback that, once delivery succeeds,
 * saves text at once or uploads the file and saves the returned path. onSetMessageAttributes adds
 * avatar and nickname to a message, and title bar and avatar clicks open profile or detail
 * screens.
 */
package com.galdero.laidaocloud.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.galdero.laidaocloud.activity.mailList.FriendDetailActivity;
import com.galdero.laidaocloud.activity.mailList.GroupDetailActivity;
import com.galdero.laidaocloud.activity.mine.MyProfileActivity;
import com.galdero.laidaocloud.entity.LoginDetailResult;
import com.galdero.laidaocloud.entity.SaveMessageBean;
import com.galdero.laidaocloud.entity.UploadFileResult;
import com.galdero.laidaocloud.http.Result;
import com.galdero.laidaocloud.mvp.presenter.MainPresenter;
import com.galdero.laidaocloud.mvp.presenter.OkPresenter;
import com.galdero.laidaocloud.mvp.view.MvpView;
import com.galdero.laidaocloud.utils.DemoHelper;
import com.galdero.laidaocloud.utils.common.ToastUtils;
import com.galdero.laidaocloud.utils.common.UserUtil;

import java.io.File;

public class ChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentHelper {

    /**
     * The send overrides record the message's type, path and text here before it is sent, and
     * sendMessage hands them to that message's own status callback.
     */
    private String textContent, path;
    /**
     * Type codes set by the send overrides: 1 text, 2 file, 3 image, 5 voice; saveMessage sends
     * the code as a string.
     */
    private int sendMessageType, voiceLength;
    /**
     * Read once in setUpView from the stored login info; myPhone decides in onAvatarClick whether
     * an avatar is the user's own.
     */
    private String myHead, myNick, myPhone;
    private OkPresenter<Result> okPresenter;

    /**
     * Failures show a toast; a successful save needs no further step, so onSuccess is left empty.
     */
    private void initPresenter() {
        okPresenter = new OkPresenter<>(new MvpView<Result>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void onFailed(String msg) {
                ToastUtils.showToast(msg);
            }

            @Override
            public void onSuccess(String msg, Result response) {

            }
        }, Result.class);
    }


    @Override
    protected boolean turnOnTyping() {
        return DemoHelper.getInstance().getModel().isShowMsgTyping();
    }

    @Override
    protected void setUpView() {
        super.setUpView();
        // Expects stored user info at this point; its avatar and nickname feed the attributes set
        // on outgoing messages.
        LoginDetailResult user = UserUtil.getUserInfo();
        myPhone = user.getPhone();
        myHead = user.getIcon();
        myNick = user.getNickName();

        initPresenter();

        setChatFragmentHelper(this);
        titleBar.setRightLayoutClickListener(view -> {
            // chatType 1 opens the friend's details by phone and 2 the group's details; any other
            // value does nothing.
            if (chatType == 1) {
                startActivity(new Intent(getActivity()
                        , FriendDetailActivity.class).putExtra("FRIEND_PHONE", toChatUsername));
            } else if (chatType == 2) {
                String toChatGroupName = getActivity().getIntent().getStringExtra("CHAT_GROUP_NAME");
                // The group name comes from the launching intent first, then from the locally
                // known group; if neither has it, null is passed on.
                if (TextUtils.isEmpty(toChatGroupName)) {
                    EMGroup group = EMClient.getInstance().groupManager().getGroup(toChatUsername);
                    if (group != null) {
                        toChatGroupName = group.getGroupName();
                    }
                }

                startActivity(new Intent(getActivity(), GroupDetailActivity.class)
                        .putExtra("GROUP_ID", toChatUsername)
                        .putExtra("GROUP_NAME", toChatGroupName));
            }
        });
    }

    @Override
    protected void sendMessage(EMMessage message) {
        // The callback must be attached before super.sendMessage so that its success triggers the
        // save or upload. It keeps this message's type, text and file, so a later send can't change
        // what is saved for this one.
        final int type = sendMessageType;
        final String content = textContent, file = path;
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.i("EaseChatFragment", "onSuccess");
                // The list is refreshed only after it has been initialised; the same guard repeats
                // in onError and onProgress.
                if (isMessageListInit) {
                    messageList.refresh();
                }

                // text messages are saved directly, attachments are uploaded first
                if (type == 1) {
                    saveMessage(type, content, "");
                } else {
                    // Types 2, 3 and 5 go through uploadFile, whose reply then triggers the save.
                    uploadFile(type, file);
                }
            }

            @Override
            public void onError(int code, String error) {
                // A failed send only refreshes the list; nothing is saved or uploaded for it.
                Log.i("EaseChatRowPresenter", "onError: "+code + ", error: " + error);
                if (isMessageListInit) {
                    messageList.refresh();
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                Log.i("EaseChatFragment", "onProgress: " + progress);
                if (isMessageListInit) {
                    messageList.refresh();
                }
            }
        });
        super.sendMessage(message);
    }

    @Override
    protected void sendTextMessage(String content) {
        // The type is set before super sends, so sendMessage takes it for this message.
        sendMessageType = 1;
        textContent = content;
        super.sendTextMessage(content);
    }

    @Override
    protected void sendImageMessage(String imagePath) {
        // 3 marks an image; path is read by sendMessage for the upload.
        sendMessageType = 3;
        path = imagePath;
        super.sendImageMessage(imagePath);
    }

    @Override
    protected void sendFileMessage(String filePath) {
        sendMessageType = 2;
        path = filePath;
        super.sendFileMessage(filePath);
    }

    @Override
    protected void sendVoiceMessage(String filePath, int length) {
        // 5 marks voice; its path feeds the upload as for files and images.
        sendMessageType = 5;
        path = filePath;
        voiceLength = length;
        super.sendVoiceMessage(filePath, length);
    }

    /**
     * messageTeam is "1" for a single chat and "2" for any other chatType; the chat id fills both
     * receiver and remind users, and initContext is set only when non-empty, which happens after
     * an upload.
     */
    private void saveMessage(int type, String content, String initContext) {
        SaveMessageBean messageBean = new SaveMessageBean();

        if (chatType==1) {
            messageBean.setMessageTeam("1");
        } else {
            messageBean.setMessageTeam("2");
        }

        messageBean.setReceiver(toChatUsername);
        messageBean.setRemindUsers(toChatUsername);
        messageBean.setType(String.valueOf(type));
        // Only a text message has content; an attachment's record carries none.
        messageBean.setContext(content);
        // The sender is re-read from stored user info on each save rather than taken from myPhone.
        messageBean.setSendUser(UserUtil.getUserInfo().getPhone());
        if (!TextUtils.isEmpty(initContext)) {
            messageBean.setInitContext(initContext);
        }

        okPresenter.okSaveMessage(messageBean);
    }

    private void uploadFile(int type, String filePath) {
        File file = new File(filePath);
        // Each upload has its own presenter, so its reply saves the record of its own message.
        new MainPresenter<UploadFileResult>(new MvpView<UploadFileResult>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void onFailed(String msg) {
                ToastUtils.showToast(msg);
            }

            @Override
            public void onSuccess(String msg, UploadFileResult response) {
                // The upload's returned path becomes initContext with null content, so a file
                // record carries the path the upload reply gives.
                saveMessage(type, null, response.getPath());
            }
        }).uploadAttach(file);
    }

    /**
     * Adds IM_Avater and IM_NickName to the message, skipping either one when its value is empty
     * or null.
     */
    @Override
    public void onSetMessageAttributes(EMMessage message) {
        if (!TextUtils.isEmpty(myHead)) {
            message.setAttribute("IM_Avater", myHead);
            Log.d("ChatFragment", "扩展消息-HEAD: " + myHead);
        }

        if (!TextUtils.isEmpty(myNick)) {
            message.setAttribute("IM_NickName", myNick);
            Log.d("ChatFragment", "扩展消息-NICK: " + myNick);
        }
    }

    @Override
    public void onEnterToChatDetails() {

    }

    @Override
    public void onAvatarClick(String username) {
        // A username equal to the user's own phone opens the own profile; any other opens friend
        // details with that username passed as FRIEND_PHONE.
        if (username.equals(myPhone)) {
            startActivity(new Intent(getActivity(), MyProfileActivity.class));
        } else {
            startActivity(new Intent(getActivity(), FriendDetailActivity.class).putExtra("FRIEND_PHONE", username));
        }
    }

    @Override
    public void onAvatarLongClick(String username) {
        inputAtUsername(username);
    }

    @Override
    public boolean onMessageBubbleClick(EMMessage message) {
        // Returns false for every bubble click, so this helper handles none itself.
        return false;
    }

    @Override
    public void onMessageBubbleLongClick(EMMessage message) {

    }

    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        return false;
    }

    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        // Returns null, so no custom chat row provider is supplied.
        return null;
    }
}
