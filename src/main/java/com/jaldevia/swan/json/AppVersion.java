/*
 * Plain holder for a version name string, an Integer version code and an Integer check flag, with
 * no logic beyond get and set. It is not Serializable.
 */
package com.jaldevia.swan.json;

public class AppVersion {
    /**
     * Integer, so it can be null when unset.
     */
    private Integer needToCheck;
    private String version;
    private Integer versionCode;

    public Integer getNeedToCheck() {
        return needToCheck;
    }

    public void setNeedToCheck(Integer needToCheck) {
        this.needToCheck = needToCheck;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Integer getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }
}
