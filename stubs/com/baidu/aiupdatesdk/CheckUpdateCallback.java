// Stand-in for Baidu AI update SDK's CheckUpdateCallback (not served): the answer to an update check.
package com.baidu.aiupdatesdk;

public interface CheckUpdateCallback {

    /** info 为 null 表示没有可用更新 */
    void onCheckUpdateCallback(UpdateInfo info);
}
