/*
 * Checks that feedback of only spaces is refused with a toast, that a gateway error page in place
 * of the reply leaves the screen open, and that a resend succeeds, closes the screen and keeps the
 * access token out of the logged address.
 */
package com.galdero.laidaocloud.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.utils.common.UserUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class FeedBackActivityTest extends MineTestCase {
    @Test
    public void anEmptyNoteIsRefusedThenFeedbackIsSentAndTheScreenCloses() {
        FeedBackActivity feedback = open(openMine(ME).get(), R.id.btn_feedback, FeedBackActivity.class);
        // Two spaces count as empty, as the refusal toast shows.
        type(feedback, R.id.ed_feedback_content, "  ");
        click(feedback, R.id.btn_submit);
        assertEquals(feedback.getString(R.string.please_input_content), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        type(feedback, R.id.ed_feedback_content, "希望增加夜间模式");
        type(feedback, R.id.ed_feedback_email, "zhou@example.com");
        // a gateway's error page in place of the reply is a failure: the loader goes, the screen stays
        server.gatewayErrorOnce("api/sysIdealUpload/add");
        click(feedback, R.id.btn_submit);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(feedback.isFinishing());
        // The error was set up for one call, so this second submit gets the normal reply.
        click(feedback, R.id.btn_submit);
        waitFor(feedback::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // the access token goes in a header, not in the address
        int sent = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LogInterceptor")) {
            if (item.msg.contains("api/sysIdealUpload/add")) {
                sent++;
                assertFalse(item.msg.contains(UserUtil.getToken()));
            }
        }
        // Two logged requests: the failed submit and the successful one.
        assertEquals(2, sent);
    }
}
