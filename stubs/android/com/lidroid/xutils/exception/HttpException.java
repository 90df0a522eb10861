/* Stand-in for xUtils 2's HttpException (see HttpUtils): a failed request, with the HTTP status in its message when there was one. */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(int exceptionCode, String detailMessage) {
        super(exceptionCode + " " + detailMessage);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
