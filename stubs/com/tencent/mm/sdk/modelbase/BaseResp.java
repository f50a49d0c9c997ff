// Stand-in for the WeChat SDK's BaseResp (not served): WeChat's answer to a request, errCode 0 done, -1 error, -2 cancelled.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

    public int errCode;
}
