/*
 * Stand-in for the Lua side of the cocos2d-x engine's Lua-Java bridge; there is no Lua engine here.
 * Each call is logged under the tag "Lua" with the handle and the value, as the game's Lua would get it.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
	private static final String TAG = "Lua";

	public static int callLuaFunctionWithString(int luaFunctionId, String value) {
		Log.d(TAG, "call " + luaFunctionId + " " + value);
		return 0;
	}

	public static int releaseLuaFunction(int luaFunctionId) {
		Log.d(TAG, "release " + luaFunctionId);
		return 0;
	}
}
