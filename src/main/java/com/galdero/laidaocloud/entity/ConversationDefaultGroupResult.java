/*
 * Gson reply holder: the "task" object fills a private TaskNotice that keeps only a name, and the
 * "group" array fills a list of ConversationGroupItemResult; the getters and setters just store
 * and return them, and a key the reply lacks leaves its field null.
 */
package com.galdero.laidaocloud.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConversationDefaultGroupResult {

    @SerializedName("task")
    private TaskNotice taskNotice;
    @SerializedName("group")
    private List<ConversationGroupItemResult> groupItemResultList;

    public TaskNotice getTaskNotice() {
        return taskNotice;
    }

    public void setTaskNotice(TaskNotice taskNotice) {
        this.taskNotice = taskNotice;
    }

    public List<ConversationGroupItemResult> getGroupItemResultList() {
        return groupItemResultList;
    }

    public void setGroupItemResultList(List<ConversationGroupItemResult> groupItemResultList) {
        this.groupItemResultList = groupItemResultList;
    }

    private class TaskNotice {

        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
