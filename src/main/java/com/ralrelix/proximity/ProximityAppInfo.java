/*
 * Plain holder of three strings about the running app: its package name, version name and receiver
 * id. Each starts null and changes only through its setter.
 */
package com.ralrelix.proximity;

/**
 * What the SDK knows about the running application.
 */
public class ProximityAppInfo {

    private String packageName;
    private String versionName;
    private String receiverId;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }
}
