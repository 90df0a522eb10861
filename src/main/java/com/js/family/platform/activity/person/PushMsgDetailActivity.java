/*
 * Shows one push message passed as the message_content extra and, for messages that allow replies,
 * its replies plus an input for sending a new one. onCreate reads the message and fills the
 * content text. It then either hides both reply areas or sorts the message's replies by time into
 * a PushReplyAdapter. sendReply posts the trimmed input and, on success, appends the new answer to
 * that same list and records hasReplied, which the back button turns into RESULT_OK.
 */
package com.js.family.platform.activity.person;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.family.platform.R;
import com.js.family.platform.adapter.PushReplyAdapter;
import com.js.family.platform.b.a.config.HttpHelper;
import com.js.family.platform.b.a.model.Answer;
import com.js.family.platform.b.a.model.PushMessage;
import com.js.family.platform.b.a.model.ServerInfo;
import com.js.family.platform.b.a.result.ReplyMessageResponse;
import com.js.family.platform.util.AppPrefs;
import com.js.family.platform.util.AppUtils;
import com.js.family.platform.util.DateFormats;
import com.js.family.platform.util.LoadingDialog;
import com.js.family.platform.util.ScreenAdapter;
import com.js.family.platform.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows one push message. Replies are allowed only when pushType is 10 and replyState is 1. A
 * reply made here is reported back to the list as RESULT_OK.
 */
public class PushMsgDetailActivity extends com.js.family.platform.BaseActivity {
    /**
     * The message's own reply list, or an empty list when it has none. The adapter shows this
     * list, so appending to it in sendReply and calling notifyDataSetChanged adds a row.
     */
    private ArrayList<Answer> replies;
    private RelativeLayout rootLayout;
    private RelativeLayout titleLayout;
    private TextView titleView;
    private TextView backView;
    private TextView contentView;
    private TextView sendButton;

    private EditText replyInput;

    private RelativeLayout replyLayout;
    private RelativeLayout sendLayout;
    private ListView replyListView;
    private PushReplyAdapter replyAdapter;

    private PushMessage message;
    /**
     * Set once a reply succeeds and read by the back button.
     */
    private boolean hasReplied = false;

    /**
     * 答复
     */
    class ReplyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            sendReply();
        }
    }

    private void sendReply() {
        // Blank or whitespace-only input trims to empty, shows msg_no_reply and sends nothing.
        String replyContent = replyInput.getText().toString().trim();
        if (AppUtils.isNullOrEmpty(replyContent)) {
            ToastUtils.show(this, R.string.msg_no_reply);
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("server_uuid", AppPrefs.getServerUuid(this));
            params.put("message_id", message.getMessageId());
            params.put("replyContent", replyContent);
            String url = AppPrefs.getServerUrl(this) + "/spr/mob/fam/personal/replyMsg";
            LoadingDialog.show(PushMsgDetailActivity.this);
            HttpHelper.post(url, params, 29, this, new HttpHelper.ResultCallback() {
                @Override
                public void onSuccess(Object result, ServerInfo serverInfo) {
                    if (result != null && result instanceof ReplyMessageResponse) {
                        ReplyMessageResponse response = (ReplyMessageResponse) result;
                        if (response.getResultCode() == 1001) {
                            // On success the reply is added locally instead of reloading. Its
                            // time, which is stored through setTime, comes from the server
                            // response, and it goes at the end of the list.
                            hasReplied = true;
                            setResult(RESULT_OK);
                            ToastUtils.show(PushMsgDetailActivity.this, "回复成功");
                            Answer answer = new Answer();
                            // The answer text is read again from the input and trimmed at response
                            // time; the input is then cleared.
                            answer.setContent(replyInput.getText().toString().trim());
                            answer.setTime(serverInfo.getServerTime());
                            replies.add(answer);
                            replyAdapter.notifyDataSetChanged();
                            replyInput.setText("");
                            // The reply area may have been hidden when there were no replies, so
                            // it is shown once the first reply is added.
                            replyLayout.setVisibility(View.VISIBLE);
                        } else {
                            // Failure codes show a fixed retry message rather than the server's
                            // text.
                            ToastUtils.show(PushMsgDetailActivity.this, "回复失败，请重试！");
                        }
                    } else {
                        ToastUtils.showNetError(PushMsgDetailActivity.this);
                    }
                    LoadingDialog.dismiss();
                }

                @Override
                public void onError() {
                    // On error the loading dialog is closed; HttpHelper shows the failure.
                    LoadingDialog.dismiss();
                }
            });
        }
    }

    /**
     * Creates the reply list if it is null and sorts it oldest first by the time held in
     * getTime. The comparator never returns 0.
     */
    private void sortReplies() {
        if (replies == null) {
            replies = new ArrayList<Answer>();
        }
        Collections.sort(replies, new Comparator() {

            @Override
            public int compare(Object lhs, Object rhs) {
                return compareAnswers((Answer) lhs, (Answer) rhs);
            }

            public int compareAnswers(Answer object1, Answer object2) {
                // For two replies with the same time isBefore is false both ways, so compare
                // returns 1 for either order.
                return DateFormats.isBefore(object1.getTime(), object2.getTime()) ? -1 : 1;
            }

            @Override
            public boolean equals(Object obj) {
                return false;
            }
        });
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_person_msg_detail);

    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {

        rootLayout = (RelativeLayout) findViewById(R.id.act_msg_detail_ll_root);
        // The tree is adjusted with ScreenAdapter before the root is handed to the base class.
        ScreenAdapter.adjustViewTree(rootLayout);
        super.onContainerReady(rootLayout);
        titleLayout = (RelativeLayout) findViewById(R.id.act_msg_detail_title);
        titleView = (TextView) findViewById(R.id.actionbar_title);
        backView = (TextView) findViewById(R.id.actionbar_back);
        contentView = (TextView) findViewById(R.id.act_msg_detail_text);

        replyLayout = (RelativeLayout) findViewById(R.id.act_person_msg_detail_reply);
        replyListView = (ListView) findViewById(R.id.act_person_msg_detail_lv_reply);

        sendLayout = (RelativeLayout) findViewById(R.id.act_person_msg_detail_rl_send_group);
        replyInput = (EditText) findViewById(R.id.act_person_msg_detail_et_send_reply);
        sendButton = (TextView) findViewById(R.id.act_person_msg_detail_tv_send_reply);
        sendButton.setOnClickListener(new ReplyClickListener());
    }

    @Override
    public void initListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_OK is what the message list checks under request code 201 to reload.
                // A successful reply sets it too, so the device back key gives it as well.
                if (hasReplied)
                    setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void setupUi() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // titleView is set only in initViews, so this line relies on super.onCreate having run
        // it.
        titleView.setText(R.string.msg_detail_title);
        // Read from the message_content extra that the message list sets when opening this screen;
        // a null value falls through to the else branch below.
        message = (PushMessage) getIntent().getSerializableExtra("message_content");
        if (message != null) {
            String subject = message.getContent();
            // An empty content shows the msg_detail_prompt text instead.
            if (!subject.isEmpty()) {
                contentView.setText(subject);
            } else {
                contentView.setText(R.string.msg_detail_prompt);
            }
            int pushType = message.getPushType();
            int replyState = message.getReplyState();
            // Replies are read only in this case. In every other case both the send area and the
            // reply area are hidden and replies stays null.
            if (pushType == 10 && replyState == 1) {
                sendLayout.setVisibility(View.VISIBLE);
                replies = message.getReplies();
                if (replies == null) {
                    replies = new ArrayList<Answer>();
                }
                // The reply list is hidden when empty but still gets an adapter, so a later reply
                // can appear in it.
                if (replies.size() <= 0) {
                    replyLayout.setVisibility(View.GONE);
                } else {
                    replyLayout.setVisibility(View.VISIBLE);
                }
                // Sorting happens before the adapter is built, so rows start oldest first, and
                // replies added later go at the end.
                sortReplies();
                replyAdapter = new PushReplyAdapter(this, replies);
                replyListView.setAdapter(replyAdapter);
            } else {
                sendLayout.setVisibility(View.GONE);
                replyLayout.setVisibility(View.GONE);
            }
        } else {
            // A missing message is replaced by an empty PushMessage and both reply areas are hidden.
            message = new PushMessage();
            contentView.setText(R.string.msg_detail_prompt);
            sendLayout.setVisibility(View.GONE);
            replyLayout.setVisibility(View.GONE);
        }

    }

}
