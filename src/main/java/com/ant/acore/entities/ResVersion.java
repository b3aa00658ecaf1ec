/*
 * Describes a version-check response: the shared envelope fields plus separate beta and release
 * entries. Each entry is a VersionBean with a message, a download url, a file checksum, a version
 * code and name, a force version code and five boolean flags. The update dialog binding reads a
 * bean's message to fill and show its text. These fields have no SerializedName annotations, so
 * under Gson's default naming they match JSON keys by their own names.
 */
package com.ant.acore.entities;

public class ResVersion extends ResObject {
    private VersionBean beta;
    private VersionBean release;


    public VersionBean getBeta() {
        return this.beta;
    }

    public VersionBean getRelease() {
        return this.release;
    }

    public void setBeta(VersionBean beta) {
        this.beta = beta;
    }

    public void setRelease(VersionBean release) {
        this.release = release;
    }

    public static class VersionBean {
        private String fileMd5;
        /**
         * Stays 0 unless a value is parsed in, because this class has no setter for it.
         */
        private int forceVersionCode = 0;
        private boolean huawei;
        private String msg;
        private boolean oppo;
        private boolean other;
        private String url;
        private int versionCode;
        private String versionName;
        private boolean vivo;
        private boolean xiaomi;


        public String getFileMd5() {
            return this.fileMd5;
        }

        public int getForceVersionCode() {
            return this.forceVersionCode;
        }

        public String getMsg() {
            return this.msg;
        }

        public String getUrl() {
            return this.url;
        }

        public int getVersionCode() {
            return this.versionCode;
        }

        public String getVersionName() {
            return this.versionName;
        }

        public boolean isHuawei() {
            return this.huawei;
        }

        public boolean isOppo() {
            return this.oppo;
        }

        public boolean isOther() {
            return this.other;
        }

        public boolean isVivo() {
            return this.vivo;
        }

        public boolean isXiaomi() {
            return this.xiaomi;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }
    }
}
