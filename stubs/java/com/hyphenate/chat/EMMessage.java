// Stand-in for the Hyphenate SDK's EMMessage: an outgoing text, image, file or voice message
// (attachments are local file paths), with string extensions and a status callback.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {
    /**
     * This stub has only four kinds; the Hyphenate SDK's Type also has VIDEO, LOCATION and CMD,
     * among others.
     */
    public enum Type {
        TXT, IMAGE, FILE, VOICE
    }

    /**
     * The SDK's ChatType also has ChatRoom.
     */
    public enum ChatType {
        Chat, GroupChat
    }

    private final Type type;
    private final String from;
    private final String to;
    private final String text;
    private final String localUrl;
    private final int length;
    private final long msgTime = System.currentTimeMillis();
    private ChatType chatType = ChatType.Chat;
    private final Map<String, String> attributes = new HashMap<>();
    volatile EMCallBack statusCallback;

    private EMMessage(Type type, String to, String text, String localUrl, int length) {
        this.type = type;
        this.from = EMClient.getInstance().getCurrentUser();
        this.to = to;
        this.text = text;
        this.localUrl = localUrl;
        this.length = length;
    }

    public static EMMessage createTxtSendMessage(String content, String username) {
        return new EMMessage(Type.TXT, username, content, null, 0);
    }

    public static EMMessage createImageSendMessage(String filePath, String username) {
        return new EMMessage(Type.IMAGE, username, null, filePath, 0);
    }

    public static EMMessage createFileSendMessage(String filePath, String username) {
        return new EMMessage(Type.FILE, username, null, filePath, 0);
    }

    /** timeLength is in seconds. */
    public static EMMessage createVoiceSendMessage(String filePath, int timeLength, String username) {
        return new EMMessage(Type.VOICE, username, null, filePath, timeLength);
    }

    public Type getType() {
        return type;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    /** The text of a TXT message, null for the others. */
    public String getText() {
        // In the SDK, text and attachment data sit in a message body read through getBody(); these
        // getters exist only in this stub.
        return text;
    }

    /** The attachment's file path, null for TXT. */
    public String getLocalUrl() {
        return localUrl;
    }

    /** Voice length in seconds. */
    public int getLength() {
        return length;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public String getStringAttribute(String key, String defaultValue) {
        String value = attributes.get(key);
        return value != null ? value : defaultValue;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.statusCallback = callback;
    }
}
