/*
 * Wraps a DataListener together with a URL, a payload and a pending flag and forwards onData,
 * onClose and onError to it; markSent clears pending for good.
 */
package dalnotia;

import app.network.DataListener;

public final class PushRequest implements DataListener {
	private DataListener listener;
	
	private String url;
	private boolean pending;
	private byte []payload;
	public int type;
	public PushRequest(
		DataListener listener, 
		String url, 
		byte[] payload) {
		this.listener=listener;
		this.url=url;
		this.pending=true;
		this.payload=payload;
	}
	public final String getUrl() {
		return this.url;
	}
	@Override
	public final void onData(byte[] data) {
		// Null data throws instead of reaching the listener; a null listener is skipped here, but
		// onClose and onError need a non-null one.
		if (data==null)
			throw new RuntimeException("receive data is null");
		if (this.listener!=null)
			this.listener.onData(data);
	}
	public final byte[] getPayload() {
		return this.payload;
	}
	@Override
	public final void onClose() {
		this.listener.onClose();
	}
	@Override
	public final void onError() {
		this.listener.onError();
	}
	public final boolean isPending() {
		return this.pending;
	}
	public final void markSent() {
		this.pending=false;
	}
}
