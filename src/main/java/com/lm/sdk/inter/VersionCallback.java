package com.lm.sdk.inter;

public interface VersionCallback {
    /**
     *
     * @param versionName  当前最新版本
     * @param describe  最新版本升级更新内容
     */
    void success(String versionName,String describe);

    /**
     * 发生错误
     */
    void error();

}
