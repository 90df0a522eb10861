/*
 * Picks the typed result for a raw reply by the caller's request code, after one shared check of
 * the top-level msgcode. Each result constructor gets the same content and context and parses the
 * body itself, so this class only chooses which constructor runs. The session check comes before
 * the switch, so a 1006 reply never reaches any constructor, whatever the request code.
 */
package com.js.family.platform.b.a.config;

import android.content.Context;

import com.js.family.platform.b.a.result.*;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a reply body into the typed result of its request code. A session error (1006, signed in
 * elsewhere) comes back as an Integer; a body that cannot be parsed, or an unknown code, as null.
 */
public class ResponseParser {

	/**
	 * content must be a JSON object carrying msgcode; requestCode picks the result class, and only
	 * the msgcode field is read here.
	 */
	public static Object parse(String content, int requestCode, Context context) {
		try {
			// getString throws JSONException when msgcode is absent, so a reply without it returns
			// null even for a known request code.
			String msgcode = new JSONObject(content).getString("msgcode");
			// trim lets a msgcode such as " 1006 " with surrounding spaces count as the session
			// error too.
			if ("1006".equals(msgcode.trim())) {
				return Integer.valueOf(1006);
			}
			switch (requestCode) {
				// Each constructor below parses content on its own; a JSONException or
				// RuntimeException thrown inside one is caught below and turns into null.
				case 1: return new BindingListResponse(content, context);
				case 2: return new ApprovalResponse(content, context);
				case 3: return new UuidResponse(content, context);
				case 4: return new ResultResponse(content, context);
				case 5: return new ChildDetailResponse(content, context);
				case 6: return new ResultAckResponse(content, context);
				case 7: return new PlainResult(content, context);
				case 8: return new ChildInfoResponse(content, context);
				case 9: return new ChildBindingResponse(content, context);
				case 10: return new AvatarResponse(content, context);
				case 11: return new AvatarBindingResponse(content, context);
				case 12: return new ServerTokenResponse(content, context);
				case 13: return new UserProfileResponse(content, context);
				case 14: return new WorkOverviewResponse(content, context);
				case 15: return new WorkDetailResponse(content, context);
				case 16: return new WorkSignResponse(content, context);
				case 17: return new FileListResponse(content, context);
				case 18: return new WorkReportResponse(content, context);
				case 19: return new WorkResult(content, context);
				case 20: return new WorkScoreResponse(content, context);
				case 21: return new SpokenResult(content, context);
				case 22: return new WorkStatisticsResponse(content, context);
				case 23: return new PushMessageListResponse(content, context);
				case 24: return new StatusResponse(content, context);
				case 25: return new VersionUpdateResponse(content, context);
				case 26: return new RewardResponse(content, context);
				case 27: return new PlainResponse(content, context);
				case 28: return new ServerUuidResponse(content, context);
				case 29: return new ReplyMessageResponse(content, context);
				case 30: return new HomeworkDetailResponse(content, context);
				case 31: return new ChildDynamicResponse(content, context);
				case 32: return new BlogListResponse(content, context);
				case 33: return new BlogDetailResponse(content, context);
				case 34: return new BookListResponse(content, context);
				case 35: return new BookDetailResponse(content, context);
				case 36: return new EnglishMessageListResponse(content, context);
				// Request code 37 builds the same ResultResponse type as code 4, so callers cannot
				// tell these two apart by the type of the result.
				case 37: return new ResultResponse(content, context);
				default: return null;
			}
		} catch (JSONException e) {
			// A malformed body or a missing msgcode ends here, and the caller sees the same null
			// as for an unknown request code.
			return null;
		} catch (RuntimeException e) {
			// Unchecked failures inside a result constructor also become null, so callers only
			// need to test for null, an Integer or the expected type.
			return null;
		}
	}
}
