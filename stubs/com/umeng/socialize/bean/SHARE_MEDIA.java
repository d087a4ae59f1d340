// Stands in for Umeng share's com.umeng.socialize.bean.SHARE_MEDIA: the platform a share is meant
// for.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE
}
