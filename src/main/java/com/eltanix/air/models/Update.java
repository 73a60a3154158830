package com.eltanix.air.models;

/**
 * One entry of the version answer: the version, its language and the text of what changed.
 */
public class Update {

    private String mVersion;
    private String mLang;
    private String mDesc;

    public Update() {}

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String version) {
        mVersion = version;
    }

    public void setLang(String lang) {
        mLang = lang;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }
}
