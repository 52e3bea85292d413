/*
 * Stand-in for the 360 game SDK's callback type: the SDK answers through it with a JSON text.
 */
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {
	void onFinished(String data);
}
