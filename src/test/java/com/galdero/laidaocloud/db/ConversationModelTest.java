/*
 * Checks ConversationModel, the local store of conversation rows for the logged-in account. The
 * test saves a list, reads back the order it returns, pins a row, resaves, deletes, and finally
 * logs in as a second account to see an empty store. row builds the saved beans and ids reduces
 * the model's output to its order of ids. createDatabase has to run after logIn and before any
 * read or write, and closeDatabase ends each account's use of the store.
 */
package com.galdero.laidaocloud.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galdero.laidaocloud.AppTestCase;
import com.galdero.laidaocloud.entity.ConversationItemBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConversationModelTest extends AppTestCase {
    /**
     * type 0 makes a one-to-one chat and any other type is flagged as a group; only type 2 gets a
     * nickname, which the test later checks survives a resave.
     */
    private static ConversationItemBean row(String id, int type, long time) {
        ConversationItemBean bean = new ConversationItemBean();
        bean.setConversationId(id);
        bean.setType(type);
        bean.setGroup(type != 0);
        bean.setLastMessageTime(time);
        bean.setNickName(type == 2 ? "销售部" : null);
        return bean;
    }

    /**
     * Reduces getAllConversation to ids so the assertions compare order alone.
     */
    private static List<String> ids(ConversationModel model) {
        List<String> ids = new ArrayList<>();
        for (ConversationItemBean bean : model.getAllConversation()) ids.add(bean.getConversationId());
        return ids;
    }

    @Test
    public void pinnedFirstThenGroupsThenChatsByTimeAndDeleteAndPinKeepTheirState() {
        logIn("13800000001", "123456");
        ConversationModel model = new ConversationModel(RuntimeEnvironment.getApplication());
        model.createDatabase();
        ConversationItemBean old = row("a", 0, 100), group = row("g", 1, 300);
        model.saveConversationList(Arrays.asList(old, row("11", 2, 0), row("taskNotice", 3, 0), group, row("b", 0, 200)));
        // Traced: 11 (type 2) and taskNotice (type 3) come first, then group g, then the chats by
        // time, newest first, so b at 200 comes before a at 100.
        assertEquals(Arrays.asList("11", "taskNotice", "g", "b", "a"), ids(model));

        old.setTop(true);
        assertTrue(model.topSwitch(old));
        // a later save (the next server load) keeps the pin
        model.saveConversationList(Arrays.asList(row("a", 0, 50), row("11", 2, 0)));
        // The resave lists only a and 11, yet taskNotice, g and b stay, so a save merges into the
        // store rather than replacing it; a stays first even though its time dropped to 50.
        assertEquals(Arrays.asList("a", "11", "taskNotice", "g", "b"), ids(model));
        // Index 1 is row 11; its nickname is still there after it was saved a second time.
        assertEquals("销售部", model.getAllConversation().get(1).getNickName());

        assertTrue(model.deleteConversation(group));
        // A second delete of the same row returns false, as does pinning an id that was never
        // saved.
        assertFalse(model.deleteConversation(group));
        assertFalse(model.topSwitch(row("gone", 0, 0)));
        assertEquals(Arrays.asList("a", "11", "taskNotice", "b"), ids(model));
        model.closeDatabase();

        // another account logs in without the app restarting: its own, empty conversations
        logIn("13800000002", "123456");
        ConversationModel other = new ConversationModel(RuntimeEnvironment.getApplication());
        other.createDatabase();
        // The second account's fresh model sees none of the first account's rows.
        assertTrue(ids(other).isEmpty());
        other.closeDatabase();
    }
}
