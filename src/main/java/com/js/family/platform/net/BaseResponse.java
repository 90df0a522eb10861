/*
 * Base class of all reply parsers: it reads the msgcode field of a JSON reply into resultCode.
 * Code 1001 counts as success and stores the raw reply in resultData. Any other code looks up a
 * display message through ErrorMessages. Subclasses call this constructor first, then read their
 * own fields with parseJson, parseInt and parseFloat.
 */
package com.js.family.platform.net;

import android.content.Context;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseResponse implements Serializable {
  protected int resultCode;
  private String message;
  private String resultData;
public String getResultData() {
	return resultData;
}

public BaseResponse() {

}

public BaseResponse(String response, Context context) throws JSONException {
    // A null reply leaves resultCode at 0 and both message and resultData null.
    if (response != null) {
         JSONObject jsonObject = parseJson(response);
      // msgcode is read as a string and converted with parseInt, so a non-numeric code becomes -1
      // and is treated as an error.
      String resultCodeStr = jsonObject.getString("msgcode");
      resultCode = parseInt(resultCodeStr);
      //非成功状态码时保存对应的错误提示消息
      if (resultCode != 1001) {
        message = ErrorMessages.getErrorMessage(resultCode, context);
      }else {
    	resultData = response;	
	}
    }
}

 

/**
 * 将服务器返回的字符串解析为<code>Json</code>对象。
 *
 * @param response
 *            服务器返回的JSON数据
 * @return 解析得到的{@link JSONObject}
 * @throws org.json.JSONException
 *             解析时异常
 */
protected JSONObject parseJson(String response) throws JSONException {
    return  new JSONObject(response);
}

/**
 * 返回
 * 
 * @return 服务器返回状态码
 */
public int getResultCode() {
    return resultCode;
}

/**
 * Any failure, including null or "12a", returns -1; for example "1001" gives 1001.
 */
protected int parseInt(String s) {
    int returnVal = -1;
    try {
        returnVal = Integer.valueOf(s);
    } catch (Exception e) {
    }

    return returnVal;
}

/**
 * Returns -1f on any parse failure, which callers cannot tell apart from a real -1.
 */
protected float parseFloat(String s) {
    float returnVal = -1f;
    try {
        returnVal = Float.valueOf(s);
    } catch (Exception e) {
    }

    return returnVal;
}

/**
 * 返回
 * 
 * @return 服务器返回信息
 */
public String getMessage() {
    return message;
}

}
