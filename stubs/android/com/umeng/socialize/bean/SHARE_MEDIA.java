// Stand-in for the Umeng share SDK's SHARE_MEDIA (not served by Maven Central): the share and sign-in
// platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ,
    QZONE,
    WEIXIN,
    WEIXIN_CIRCLE
}
