/*
 * Holds four strings named download, version, upgradeDescribe and fileName, each with a plain
 * getter and setter and no checks. All four are null until set.
 */
package com.lm.sdk.mode;

import java.io.Serializable;

/**
 * Because every field is a String, which is itself Serializable, instances can be passed through
 * Java serialization as they are.
 */
public class VersionBean implements Serializable{
    private String download;
    private String version;
    private String upgradeDescribe;
    private String fileName;

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUpgradeDescribe() {
        return upgradeDescribe;
    }

    public void setUpgradeDescribe(String upgradeDescribe) {
        this.upgradeDescribe = upgradeDescribe;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
