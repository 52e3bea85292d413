/*
 * Stand-in for the cocos2d-x engine's native library (libcocos2dlua). It implements
 * TotalwarHelper.onMsgOk as the engine does: the handle goes to the Lua handler it names,
 * here the Lua stand-in Cocos2dxLuaJavaBridge.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_alsalin_common_TotalwarHelper_onMsgOk(JNIEnv *env, jclass clazz, jint handler)
{
	jclass bridge = (*env)->FindClass(env, "org/cocos2dx/lib/Cocos2dxLuaJavaBridge");
	jmethodID call = (*env)->GetStaticMethodID(env, bridge, "callLuaFunctionWithString", "(ILjava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, bridge, call, handler, (*env)->NewStringUTF(env, ""));
}
