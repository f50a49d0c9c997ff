// Stand-in for Baidu AI update SDK's UpdateInfo (not served): a published update.
package com.baidu.aiupdatesdk;

public class UpdateInfo {

    private String version;
    private long size;
    private String changeLog;
    private boolean forceUpdate;

    public String getVersion() {
        return version;
    }

    public long getSize() {
        return size;
    }

    public String getChangeLog() {
        return changeLog;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }
}
