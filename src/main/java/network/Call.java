package network;

/**
 * The handle of one running request. Nothing reads it beyond passing it to onFailure.
 */
public class Call {

	private final String url;
	private volatile boolean canceled;

	public Call(String url) {
		this.url = url;
	}

	public String url() {
		return url;
	}

	public void cancel() {
		canceled = true;
	}

	public boolean isCanceled() {
		return canceled;
	}
}
