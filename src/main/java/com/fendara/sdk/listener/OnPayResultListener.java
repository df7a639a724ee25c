package com.fendara.sdk.listener;

/**
 * Pay result interface; the game's callback (FendaRaPlatform.IPayResult) extends it, and the pay
 * screens call exactly one of these methods when the pay flow ends.
 */
public interface OnPayResultListener {

	/**
	 * The payment failed; error is the message to show.
	 */
	void onPayFaile(String error);

	/**
	 * The user left the payment screen without paying.
	 */
	void onPayCancel();

	/**
	 * The pay flow ended; the order's outcome is settled by the server.
	 */
	void onFinish();
}
