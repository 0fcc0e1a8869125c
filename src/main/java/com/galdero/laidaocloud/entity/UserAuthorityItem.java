/*
 * Maps one authority entry from a Gson reply: a name plus a "details" object whose keys become
 * integer fields of AuthorityDetail, covering message taking and order, client and task
 * operations. The classes only store values and add no checks, so callers read the integers
 * through the getters and decide what each value means. Changing a SerializedName string changes
 * which JSON key fills that field.
 */
package com.galdero.laidaocloud.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Gson builds one of these per entry; an entry with no "name" key keeps name null.
 */
public class UserAuthorityItem {
    @SerializedName("name")
    private String name;
    /**
     * Filled from the "details" key and left null when the reply has no such object, so callers
     * must check it before calling its getters.
     */
    @SerializedName("details")
    private AuthorityDetail detail;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the held AuthorityDetail itself, so changes made through its setters are seen by
     * every holder of this item.
     */
    public AuthorityDetail getDetail() {
        return detail;
    }

    public void setDetail(AuthorityDetail detail) {
        this.detail = detail;
    }

    /**
     * Every field is a primitive int, so a key missing from the JSON leaves 0 and a key sent as 0
     * also gives 0; the two cases can't be told apart here.
     */
    public class AuthorityDetail {

        /**
         * Its key is the camelCase "takeMessage", unlike the snake_case keys below; the annotation
         * must keep that exact spelling for the field to be filled.
         */
        @SerializedName("takeMessage")
        private int takeMessage;

        @SerializedName("order_manage_history")
        private int orderManageHistory;
        @SerializedName("order_manage")
        private int orderManage;
        @SerializedName("client_manage")
        private int clientManage;
        @SerializedName("order_manage_export")
        private int orderManageExport;
        @SerializedName("order_manage_history_set")
        private int orderManageHistorySet;
        /**
         * The Java names differ from the keys in case and underscores, for example
         * client_manage_findall becomes clientManageFindAll; Gson matches on the annotation
         * string, so the Java name can be renamed but the string cannot.
         */
        @SerializedName("client_manage_findall")
        private int clientManageFindAll;
        @SerializedName("order_manage_history_export")
        private int orderManageHistoryExport;
        @SerializedName("client_manage_export")
        private int clientManageExport;
        @SerializedName("client_manage_add")
        private int clientManageAdd;
        @SerializedName("client_manage_finddel")
        private int clientManageFindDel;
        @SerializedName("client_manage_findshare")
        private int clientManageFindShare;
        @SerializedName("client_manage_finddep")
        private int clientManageFindDep;

        /**
         * These import keys sit apart from their order and client groups but parse the same way,
         * since Gson matches by key, not by field order.
         */
        @SerializedName("order_manage_import")
        private int orderManageImport;

        @SerializedName("client_manage_import")
        private int clientManageImport;

        @SerializedName("client_manage_delete")
        private int clientManageDelete;

        @SerializedName("task_manage_selectmy")
        private int taskManageSelectMy;

        //新建单人任务
        @SerializedName("task_manage_addsingle")
        private int taskManageAddSingle;

        //查看下属任务
        @SerializedName("task_manage_selectall")
        private int taskManageSelectAll;


        //新建双人任务
        @SerializedName("task_manage_adddouble")
        private int taskManageAddDouble;

        //查看部门任务
        @SerializedName("task_manage_selectdep")
        private int taskManageSelectDep;


        /**
         * Getters and setters pass the int through with no range check; their order differs from
         * the field order, so find an accessor by name, not by position.
         */
        public int getTakeMessage() {
            return takeMessage;
        }

        public void setTakeMessage(int takeMessage) {
            this.takeMessage = takeMessage;
        }

        public int getTaskManageSelectMy() {
            return taskManageSelectMy;
        }

        public void setTaskManageSelectMy(int taskManageSelectMy) {
            this.taskManageSelectMy = taskManageSelectMy;
        }

        public int getTaskManageAddSingle() {
            return taskManageAddSingle;
        }

        public void setTaskManageAddSingle(int taskManageAddSingle) {
            this.taskManageAddSingle = taskManageAddSingle;
        }

        public int getTaskManageSelectAll() {
            return taskManageSelectAll;
        }

        public void setTaskManageSelectAll(int taskManageSelectAll) {
            this.taskManageSelectAll = taskManageSelectAll;
        }

        public int getTaskManageAddDouble() {
            return taskManageAddDouble;
        }

        public void setTaskManageAddDouble(int taskManageAddDouble) {
            this.taskManageAddDouble = taskManageAddDouble;
        }

        public int getTaskManageSelectDep() {
            return taskManageSelectDep;
        }

        public void setTaskManageSelectDep(int taskManageSelectDep) {
            this.taskManageSelectDep = taskManageSelectDep;
        }

        /**
         * Client accessors: each returns the integer parsed from its client_manage key, or 0 if
         * that key was absent.
         */
        public int getClientManage() {
            return clientManage;
        }

        public void setClientManage(int clientManage) {
            this.clientManage = clientManage;
        }

        public int getClientManageImport() {
            return clientManageImport;
        }

        public void setClientManageImport(int clientManageImport) {
            this.clientManageImport = clientManageImport;
        }

        public int getClientManageFindAll() {
            return clientManageFindAll;
        }

        public void setClientManageFindAll(int clientManageFindAll) {
            this.clientManageFindAll = clientManageFindAll;
        }

        public int getClientManageDelete() {
            return clientManageDelete;
        }

        public void setClientManageDelete(int clientManageDelete) {
            this.clientManageDelete = clientManageDelete;
        }

        public int getClientManageFindDep() {
            return clientManageFindDep;
        }

        public void setClientManageFindDep(int clientManageFindDep) {
            this.clientManageFindDep = clientManageFindDep;
        }

        public int getClientManageFindShare() {
            return clientManageFindShare;
        }

        public void setClientManageFindShare(int clientManageFindShare) {
            this.clientManageFindShare = clientManageFindShare;
        }

        public int getClientManageAdd() {
            return clientManageAdd;
        }

        public void setClientManageAdd(int clientManageAdd) {
            this.clientManageAdd = clientManageAdd;
        }

        public int getClientManageExport() {
            return clientManageExport;
        }

        public void setClientManageExport(int clientManageExport) {
            this.clientManageExport = clientManageExport;
        }

        public int getClientManageFindDel() {
            return clientManageFindDel;
        }

        public void setClientManageFindDel(int clientManageFindDel) {
            this.clientManageFindDel = clientManageFindDel;
        }

        /**
         * Order accessors follow the same rule for the order_manage keys; a new key needs a field
         * with its annotation plus, if callers read it, a getter here.
         */
        public int getOrderManage() {
            return orderManage;
        }

        public void setOrderManage(int orderManage) {
            this.orderManage = orderManage;
        }

        public int getOrderManageHistory() {
            return orderManageHistory;
        }

        public void setOrderManageHistory(int orderManageHistory) {
            this.orderManageHistory = orderManageHistory;
        }

        public int getOrderManageExport() {
            return orderManageExport;
        }

        public void setOrderManageExport(int orderManageExport) {
            this.orderManageExport = orderManageExport;
        }

        public int getOrderManageHistorySet() {
            return orderManageHistorySet;
        }

        public void setOrderManageHistorySet(int orderManageHistorySet) {
            this.orderManageHistorySet = orderManageHistorySet;
        }

        public int getOrderManageHistoryExport() {
            return orderManageHistoryExport;
        }

        public void setOrderManageHistoryExport(int orderManageHistoryExport) {
            this.orderManageHistoryExport = orderManageHistoryExport;
        }

        /**
         * orderManageImport has its accessors last, after the other order ones; its value comes
         * from order_manage_import.
         */
        public int getOrderManageImport() {
            return orderManageImport;
        }

        public void setOrderManageImport(int orderManageImport) {
            this.orderManageImport = orderManageImport;
        }
    }
}
