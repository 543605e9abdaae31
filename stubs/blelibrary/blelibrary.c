/*
 * Stand-in for the ring SDK's native library "blelibrary" (its audio decoders), which can't be had.
 * It exists so that System.loadLibrary("blelibrary") in com.lm.sdk.AdPcmTool succeeds and the SDK's
 * classes that hold an AdPcmTool load. No job decodes ring audio, so every decoder returns an empty
 * array (nothing decoded) and the reset does nothing.
 */
#include <jni.h>

static jbyteArray empty(JNIEnv *env) { return (*env)->NewByteArray(env, 0); }

JNIEXPORT jbyteArray JNICALL Java_com_lm_sdk_AdPcmTool_adpcmToPcmFromJNI(JNIEnv *env, jobject self, jbyteArray in) {
    return empty(env);
}

JNIEXPORT jbyteArray JNICALL Java_com_lm_sdk_AdPcmTool_decodeOpusToPcm(JNIEnv *env, jobject self, jbyteArray in, jint rate) {
    return empty(env);
}

JNIEXPORT jbyteArray JNICALL Java_com_lm_sdk_AdPcmTool_decodeADPCMMonoChannel(JNIEnv *env, jobject self, jbyteArray in, jint rate) {
    return empty(env);
}

JNIEXPORT jbyteArray JNICALL Java_com_lm_sdk_AdPcmTool_decodeADPCMDualChannel(JNIEnv *env, jobject self, jbyteArray in, jint rate) {
    return empty(env);
}

JNIEXPORT void JNICALL Java_com_lm_sdk_AdPcmTool_resetAllDecoders(JNIEnv *env, jobject self) {
}
