/*
 * On resultCode 1001, reads an optional total count. When message_list passes the array check, it
 * also builds one PushMessage per entry, with that entry's replies nested inside. messages is
 * created before the check, so a successful reply without a usable message_list gives an empty
 * list. Any other code leaves messages null and totalCount 0. Each message requires reply_list,
 * and one missing list throws JSONException and discards the whole page.
 */
package com.js.family.platform.b.a.result;

import android.content.Context;

import com.js.family.platform.net.BaseResponse;
import com.js.family.platform.net.JsonUtils;
import com.js.family.platform.b.a.model.Answer;
import com.js.family.platform.b.a.model.PushMessage;
import com.js.family.platform.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a page of messages with their replies. Each message reuses PushMessage and each reply reuses
 * Answer.
 */
public class PushMessageListResponse extends BaseResponse {

    private ArrayList<PushMessage> messages;

    /**
     * Comes from total_count when that key is present and is not counted from messages. It stays 0
     * when the key is absent.
     */
    private int totalCount;

    public PushMessageListResponse(String responseStr, Context context)
            throws JSONException {
        super(responseStr, context);
        // 1001 means success
        if (resultCode == 1001) {
            JSONObject obj = parseJson(responseStr);
            JSONObject data = obj.getJSONObject("result_data");
            messages = new ArrayList<PushMessage>();
            if (data.has("total_count")) {
                totalCount = AppUtils.parseIntOrDefault(data
                        .getString("total_count"));
            }
            if (!JsonUtils.isNotArrayField(data, "message_list")) {
                JSONArray array = data.getJSONArray("message_list");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    PushMessage letter = new PushMessage();
                    letter.setTitle(item.getString("message_title"));
                    letter.setContent(item.getString("message_content"));
                    letter.setTime(item.getString("message_time"));
                    letter.setMessageType(item.getString("message_type"));
                    // push_type and is_read are converted from strings by the inherited parseInt,
                    // while is_reply is read with getInt.
                    letter.setPushType(parseInt(item.getString("push_type")));
                    // work_id is the only optional key on a message.
                    if (item.has("work_id")) {
                        letter.setWorkId(item.getString("work_id"));
                    }
                    letter.setChildId(item.getString("child_id"));
                    letter.setReadState(parseInt(item.getString("is_read")));
                    letter.setMessageId(item.getString("message_id"));

                    letter.setReplyState(item.getInt("is_reply"));
                    // reply_list is read for every message whatever is_reply holds, so even a
                    // message without replies must carry the array.
                    JSONArray answerArray = item.getJSONArray("reply_list");
                    ArrayList<Answer> answers = new ArrayList<Answer>();
                    JSONObject answerItem;
                    for (int j = 0; j < answerArray.length(); j++) {
                        answerItem = answerArray.getJSONObject(j);
                        Answer reply = new Answer();
                        reply.setContent(answerItem.getString("reply_content"));
                        reply.setTime(answerItem.getString("reply_time"));

                        // A list is always created, so every reply gets attachments, empty when
                        // img_list is absent.
                        ArrayList<String> images = new ArrayList<String>();
                        if (answerItem.has("img_list")) {
                            JSONArray imgArray = answerItem
                                    .getJSONArray("img_list");
                            for (int k = 0; k < imgArray.length(); k++) {
                                // Image entries are taken as strings in array order.
                                images.add(imgArray.getString(k));
                            }
                        }
                        reply.setAttachments(images);
                        answers.add(reply);
                    }
                    letter.setReplies(answers);
                    messages.add(letter);
                }
            }
        }
    }

    public ArrayList<PushMessage> getMessages() {
        return messages;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
