package app.baseclass;

/**
 * Callback of the controls and helpers: one event code and its payload.
 */
public interface ActionListener {

	void onEvent(int what, Object data);

}
