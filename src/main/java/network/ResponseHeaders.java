/*
 * Copies a response's header map, next to its status code, into a case-insensitive map; get
 * returns the first value for a name, or null when the name is absent or has no values.
 */
package network;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The headers of an HTTP response (names case-insensitive) together with its status code.
 */
public class ResponseHeaders {

	private final int code;
	private final Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

	public ResponseHeaders(int code, Map<String, List<String>> headers) {
		this.code = code;
		if (headers != null) {
			for (Map.Entry<String, List<String>> e : headers.entrySet()) {
				// The case-insensitive comparator cannot take a null key, such as the one
				// HttpURLConnection uses for the status line.
				if (e.getKey() != null) {
					this.headers.put(e.getKey(), e.getValue());
				}
			}
		}
	}

	public int code() {
		return code;
	}

	public String get(String name) {
		List<String> values = headers.get(name);
		return values == null || values.isEmpty() ? null : values.get(0);
	}
}
