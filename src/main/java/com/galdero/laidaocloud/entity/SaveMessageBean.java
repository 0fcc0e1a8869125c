package com.galdero.laidaocloud.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Gson request body recording a sent chat message: team "1" single or "2" group, receiver, type
 * "1" text, "2" file, "3" image, "5" voice; unset fields are left out of the JSON.
 */
public class SaveMessageBean {

    /**
     * Every value is a string code, so pass "1", not 1.
     */
    @SerializedName("messageTeam")
    private String messageTeam;
    @SerializedName("receiver")
    private String receiver;
    @SerializedName("remindUsers")
    private String remindUsers;
    @SerializedName("type")
    private String type;
    @SerializedName("context")
    private String context;
    @SerializedName("sendUser")
    private String sendUser;
    @SerializedName("initContext")
    private String initContext;

    /**
     * Each setter only stores its value. Setting null again leaves that key out of the body, as if
     * it were never set.
     */
    public void setMessageTeam(String messageTeam) {
        this.messageTeam = messageTeam;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setRemindUsers(String remindUsers) {
        this.remindUsers = remindUsers;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setSendUser(String sendUser) {
        this.sendUser = sendUser;
    }

    public void setInitContext(String initContext) {
        this.initContext = initContext;
    }
}
