/*
 * Drives ChatActivity as an account at VIP level 1. It sends a text, an image, a file and a voice
 * note, and checks that each one is saved to the server's history. It then checks that the title
 * button and the avatars open the friend page or the user's own profile. pick answers the
 * attachment buttons the way the system picker would. SearchMessageActivityTest.history reads back
 * the saved messages.
 */
package com.galdero.laidaocloud.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galdero.laidaocloud.AppTestCase;
import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.activity.mailList.FriendDetailActivity;
import com.galdero.laidaocloud.activity.message.ChatActivity;
import com.galdero.laidaocloud.activity.message.SearchMessageActivityTest;
import com.galdero.laidaocloud.activity.mine.MyProfileActivity;
import com.hyphenate.chat.EMClient;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ChatFragmentTest extends AppTestCase {
    @Before
    public void freshIm() {
        // Each test starts with the IM client logged out, so no session is left over from an
        // earlier test.
        EMClient.getInstance().logout(true, null);
    }

    /** Picks a file for the image / file / voice button as the system picker would answer. */
    static void pick(ChatActivity chat, int button, String name) throws IOException {
        File file = new File(chat.getFilesDir(), name);
        // The file has to exist on disk before the picker result points at it by file URI.
        Files.write(file.toPath(), name.getBytes());
        click(chat, button);
        // The button's started intent is passed back with the result so it matches the request the
        // screen made.
        Intent picker = shadowOf(chat).getNextStartedActivity();
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Idling the main looper lets the upload and save finish before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sorts in place and returns the same list, because the tests compare history contents, not
     * their order.
     */
    private static List<String> sorted(List<String> texts) {
        Collections.sort(texts);
        return texts;
    }

    @Test
    public void sendTextImageFileAndVoiceEachSavedThenTitleAndAvatarsOpenDetails() throws IOException {
        // Level 1 is set only for this test; the finally block puts back level 2 for later tests.
        server.setVip("13800000001", 1);
        try {
            logIn("13800000001", "123456");
            ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                    new Intent().putExtra("userId", "13800000003")).setup().get();
            type(chat, R.id.ease_input, "合同已发");
            click(chat, R.id.ease_btn_send);
            shadowOf(Looper.getMainLooper()).idle();
            pick(chat, R.id.ease_btn_image, "photo.jpg");
            pick(chat, R.id.ease_btn_file, "contract.pdf");
            pick(chat, R.id.ease_btn_voice, "voice.amr");
            ListView messages = chat.findViewById(R.id.ease_message_list);
            // One text and three attachments give four list items.
            assertEquals(4, messages.getAdapter().getCount());
            // the four saves (three after their upload) reach the server's history; attachments carry no text
            assertEquals(Arrays.asList("", "", "", "合同已发"), sorted(SearchMessageActivityTest.history("13800000003", 0, "", 4)));

            // a text sent before the file's send has completed: the file is still uploaded and saved as a file
            click(chat, R.id.ease_btn_file);
            // Unlike in pick, the looper is not idled between the file result and the next send,
            // so the text goes out while the file's send is still pending.
            File file = new File(chat.getFilesDir(), "price.xls");
            Files.write(file.toPath(), new byte[]{1});
            shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            type(chat, R.id.ease_input, "报价单");
            click(chat, R.id.ease_btn_send);
            shadowOf(Looper.getMainLooper()).idle();
            // Six entries: the earlier four, plus the new file with empty text and the new text.
            assertEquals(Arrays.asList("", "", "", "", "合同已发", "报价单"), sorted(SearchMessageActivityTest.history("13800000003", 0, "", 6)));

            click(chat, R.id.ease_title_right);
            Intent friend = shadowOf(chat).getNextStartedActivity();
            assertEquals(FriendDetailActivity.class.getName(), friend.getComponent().getClassName());
            // The friend page gets the chat partner's phone from the chat's userId extra.
            assertEquals("13800000003", friend.getStringExtra("FRIEND_PHONE"));

            // Laying out the list creates its rows. The first child of the first row is the avatar
            // of the user's own message, which opens MyProfileActivity.
            layout(messages);
            ((ViewGroup) messages.getChildAt(0)).getChildAt(0).performClick();
            assertEquals(MyProfileActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
            // an incoming message's avatar (no IM server delivers one here): the friend's details
            ((ChatFragment) chat.getSupportFragmentManager().getFragments().get(0)).onAvatarClick("13800000003");
            assertEquals("13800000003", shadowOf(chat).getNextStartedActivity().getStringExtra("FRIEND_PHONE"));
        } finally {
            server.setVip("13800000001", 2);
        }
    }
}
