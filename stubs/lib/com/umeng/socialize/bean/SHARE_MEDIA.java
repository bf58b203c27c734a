// Stand-in for the Umeng share/common SDK (host, not served): lets the code run; no share platforms here.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, SINA
}
