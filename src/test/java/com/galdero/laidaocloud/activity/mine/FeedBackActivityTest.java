package com.galdero.laidaocloud.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.galdero.laidaocloud.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FeedBackActivityTest extends MineTestCase {
    @Test
    public void anEmptyNoteIsRefusedThenFeedbackIsSentAndTheScreenCloses() {
        FeedBackActivity feedback = open(openMine(ME).get(), R.id.btn_feedback, FeedBackActivity.class);
        type(feedback, R.id.ed_feedback_content, "  ");
        click(feedback, R.id.btn_submit);
        assertEquals(feedback.getString(R.string.please_input_content), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        type(feedback, R.id.ed_feedback_content, "希望增加夜间模式");
        type(feedback, R.id.ed_feedback_email, "zhou@example.com");
        click(feedback, R.id.btn_submit);
        waitFor(feedback::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }
}
