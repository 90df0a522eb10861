/* Stand-in for xUtils 2's ResponseInfo (see HttpUtils): a finished download (the app reads nothing of it). */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
}
