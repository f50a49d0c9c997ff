// Stand-in for Umeng socialize's SHARE_MEDIA (not served): the platforms the app names; toString() is the name.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, SINA, WEIXIN, WEIXIN_CIRCLE
}
