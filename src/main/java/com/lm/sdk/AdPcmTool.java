/*
 * Declares native decoders that turn ADPCM or Opus byte buffers into PCM bytes, backed by the
 * blelibrary native library loaded once when the class initializes.
 */
package com.lm.sdk;

public class AdPcmTool {

    // 导入blelibrary库
    static {
        System.loadLibrary("blelibrary");
    }

    // adpcm数据进行解码，返回pcm
    public native byte[] adpcmToPcmFromJNI(byte[] adpcmBytes);
    // Opus解码 OPUS数据转pcm数据
    public native byte[] decodeOpusToPcm(byte[] opusEntity, int sampleRate);

    //ADPCM解码，支持单通道和双通道
    public native byte[] decodeADPCMMonoChannel(byte[] adpcm, int sampleRate);
    public native byte[] decodeADPCMDualChannel(byte[] adpcm, int sampleRate);

    // 添加重置JNI对象的方法
    public native void resetAllDecoders();

}
