/*
 * Tests feedback sent from the about screen: non-empty text is stored in the server's profile
 * state with the account uuid and answered with a reward toast, while empty text shows a prompt
 * and makes no request. open clicks the advice row and starts the feedback screen from the queued
 * intent.
 */
package com.js.family.platform.profile;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.js.family.platform.AppTest;
import com.js.family.platform.R;
import com.js.family.platform.activity.person.FeedbackActivity;
import com.js.family.platform.activity.person.SetAboutActivity;

import org.json.JSONObject;
import org.junit.Test;

/** Feedback, sent from the about screen. */
public class FeedbackTest extends AppTest {

    private FeedbackActivity open() {
        start(SetAboutActivity.class).findViewById(R.id.act_set_about_tv_advice).performClick();
        return start(FeedbackActivity.class, nextStarted());
    }

    @Test
    public void feedbackIsKeptAndRewarded() throws Exception {
        loginAs("13800000001");
        FeedbackActivity screen = open();
        ((EditText) screen.findViewById(R.id.act_about_advice_et)).setText("希望增加错题本");
        screen.findViewById(R.id.act_about_advice_btn).performClick();
        waitFor(() -> "提交成功，获得5积分，感谢您的反馈！".equals(latestToast()));
        // The first stored entry must hold the logged-in account's uuid and the typed text.
        JSONObject kept = server.state("profile").getJSONArray("feedback").getJSONObject(0);
        assertEquals("u-1001", kept.getString("uuid"));
        assertEquals("希望增加错题本", kept.getString("feedback_content"));
    }

    @Test
    public void emptyFeedbackIsNotSent() throws Exception {
        loginAs("13800000001");
        FeedbackActivity screen = open();
        screen.findViewById(R.id.act_about_advice_btn).performClick();
        assertEquals("请填入您的建议与反馈哟！", latestToast());
        // Zero hits prove the empty check happens before any request is made.
        assertEquals(0, server.hits("/spr/mob/fam/personal/feedback"));
    }
}
