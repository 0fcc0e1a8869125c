// Stand-in for the (customised) EaseUI SDK's EaseChatFragment: a plain chat screen with a title bar,
// the conversation's messages, a text box with a send button, and image / file / voice buttons that
// pick (or record) a file through the system and send it. Arguments: "chatType" (int, 1 single, 2
// group; default 1), "userId" (the peer or group id) and, for a group, "CHAT_GROUP_NAME" (its name).
package com.hyphenate.easeui.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galdero.laidaocloud.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EaseChatFragment extends Fragment {
    private static final int REQUEST_IMAGE = 301, REQUEST_FILE = 302, REQUEST_VOICE = 303;

    public interface EaseChatFragmentHelper {
        /** Called for each outgoing message before it is sent. */
        void onSetMessageAttributes(EMMessage message);

        /** The title bar's right button, unless the subclass replaces its listener. */
        void onEnterToChatDetails();

        void onAvatarClick(String username);

        void onAvatarLongClick(String username);

        boolean onMessageBubbleClick(EMMessage message);

        void onMessageBubbleLongClick(EMMessage message);

        /** True when the helper handled the image / file / voice button itself. */
        boolean onExtendMenuItemClick(int itemId, View view);

        /** Not asked: the plain message list has no custom rows. */
        EaseCustomChatRowProvider onSetCustomChatRowProvider();
    }

    protected int chatType;
    protected String toChatUsername;
    protected EaseTitleBar titleBar;
    protected EaseChatMessageList messageList;
    protected boolean isMessageListInit;
    protected EMConversation conversation;
    private EditText inputView;
    private EaseChatFragmentHelper chatFragmentHelper;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ease_fragment_chat, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        chatType = args != null ? args.getInt("chatType", 1) : 1;
        toChatUsername = args != null ? args.getString("userId") : null;
        titleBar = view.findViewById(R.id.ease_title_bar);
        messageList = view.findViewById(R.id.ease_message_list);
        inputView = view.findViewById(R.id.ease_input);

        view.findViewById(R.id.ease_title_left).setOnClickListener(v -> requireActivity().onBackPressed());
        view.findViewById(R.id.ease_btn_send).setOnClickListener(v -> {
            String text = inputView.getText().toString();
            if (!TextUtils.isEmpty(text.trim())) {
                inputView.setText("");
                sendTextMessage(text);
            }
        });
        View.OnClickListener extendItem = v -> {
            if (chatFragmentHelper != null && chatFragmentHelper.onExtendMenuItemClick(v.getId(), v)) {
                return;
            }
            if (v.getId() == R.id.ease_btn_image) {
                pick(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_IMAGE);
            } else if (v.getId() == R.id.ease_btn_file) {
                pick(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), REQUEST_FILE);
            } else {
                // Voice is recorded by a system recorder app, unlike EaseUI, which records in its
                // own press-to-talk view.
                pick(new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION), REQUEST_VOICE);
            }
        };
        view.findViewById(R.id.ease_btn_image).setOnClickListener(extendItem);
        view.findViewById(R.id.ease_btn_file).setOnClickListener(extendItem);
        view.findViewById(R.id.ease_btn_voice).setOnClickListener(extendItem);

        setUpView();
    }

    /** Title, the right button's default action and the message list. Subclasses call super first. */
    protected void setUpView() {
        // the app passes the group's name as "CHAT_GROUP_NAME"; it stands in for the IM server's group record
        String groupName = getArguments() != null ? getArguments().getString("CHAT_GROUP_NAME") : null;
        if (chatType == 2 && toChatUsername != null && !TextUtils.isEmpty(groupName)) {
            EMClient.getInstance().groupManager().cacheGroup(toChatUsername, groupName);
        }
        // Only chatType 2 counts as a group; any other value is treated as a single chat, unlike
        // EaseUI, which also has chat rooms.
        EMGroup group = chatType == 2 ? EMClient.getInstance().groupManager().getGroup(toChatUsername) : null;
        if (group != null) {
            titleBar.setTitle(group.getGroupName());
        } else {
            EaseUserUtils.setUserNick(toChatUsername, titleBar.findViewById(R.id.ease_title_text));
        }
        titleBar.setRightLayoutClickListener(v -> {
            if (chatFragmentHelper != null) {
                chatFragmentHelper.onEnterToChatDetails();
            }
        });
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                chatType == 2 ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat,
                true);
        messageList.init(conversation, new EaseChatMessageList.MessageListItemClickListener() {
            @Override
            public void onBubbleClick(EMMessage message) {
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onMessageBubbleClick(message);
                }
            }

            @Override
            public void onBubbleLongClick(EMMessage message) {
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onMessageBubbleLongClick(message);
                }
            }

            @Override
            public void onUserAvatarClick(String username) {
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onAvatarClick(username);
                }
            }

            @Override
            public void onUserAvatarLongClick(String username) {
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onAvatarLongClick(username);
                }
            }
        });
        isMessageListInit = true;
    }

    /** Whether to send typing notices; this stand-in sends none, so it does not ask. */
    protected boolean turnOnTyping() {
        return false;
    }

    public void setChatFragmentHelper(EaseChatFragmentHelper chatFragmentHelper) {
        this.chatFragmentHelper = chatFragmentHelper;
    }

    /** In a group chat, puts "@username " into the text box (not for the current user). */
    protected void inputAtUsername(String username) {
        if (chatType != 2 || username == null || username.equals(EMClient.getInstance().getCurrentUser())) {
            return;
        }
        inputView.append("@" + username + " ");
        inputView.requestFocus();
    }

    protected void sendTextMessage(String content) {
        sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
    }

    protected void sendImageMessage(String imagePath) {
        sendMessage(EMMessage.createImageSendMessage(imagePath, toChatUsername));
    }

    protected void sendFileMessage(String filePath) {
        sendMessage(EMMessage.createFileSendMessage(filePath, toChatUsername));
    }

    /** length is in seconds. */
    protected void sendVoiceMessage(String filePath, int length) {
        sendMessage(EMMessage.createVoiceSendMessage(filePath, length, toChatUsername));
    }

    /**
     * Adds the helper's attributes and sends. The message's status callback is left as the caller
     * set it; the send reports to it later on the main thread.
     */
    protected void sendMessage(EMMessage message) {
        if (message == null) {
            return;
        }
        if (chatFragmentHelper != null) {
            chatFragmentHelper.onSetMessageAttributes(message);
        }
        if (chatType == 2) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        if (isMessageListInit) {
            messageList.refresh();
        }
    }

    private void pick(Intent intent, int requestCode) {
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), "没有可用的应用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_IMAGE && requestCode != REQUEST_FILE && requestCode != REQUEST_VOICE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String path = toLocalFile(data.getData());
        if (path == null) {
            Toast.makeText(getContext(), "文件读取失败", Toast.LENGTH_SHORT).show();
        } else if (requestCode == REQUEST_IMAGE) {
            sendImageMessage(path);
        } else if (requestCode == REQUEST_FILE) {
            sendFileMessage(path);
        } else {
            sendVoiceMessage(path, voiceSeconds(path));
        }
    }

    /** A file path for the picked Uri: as is for file:, else a copy under files/chat/<time>/<name>. */
    private String toLocalFile(Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = requireContext().getContentResolver();
        String name = null;
        try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (RuntimeException ignored) {
            // no display name; a generated one is used
        }
        if (TextUtils.isEmpty(name)) {
            name = "file" + System.currentTimeMillis();
        }
        File dir = new File(new File(requireContext().getFilesDir(), "chat"), String.valueOf(System.currentTimeMillis()));
        File out = new File(dir, name.replace('/', '_'));
        try (InputStream in = resolver.openInputStream(uri)) {
            if (in == null || !(dir.isDirectory() || dir.mkdirs())) {
                return null;
            }
            try (OutputStream os = new FileOutputStream(out)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    os.write(buffer, 0, n);
                }
            }
            return out.getPath();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** Whole seconds (at least 1), or 0 when the length cannot be read. */
    private static int voiceSeconds(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : (int) Math.max(1, Long.parseLong(ms) / 1000);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to free
            }
        }
    }
}
