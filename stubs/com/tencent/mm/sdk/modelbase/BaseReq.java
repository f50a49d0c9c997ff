// Stand-in for the WeChat SDK's BaseReq (not served): a request WeChat hands to the app; this stand-in never sends one.
package com.tencent.mm.sdk.modelbase;

public class BaseReq {
}
