// Stand-in for the Sina Weibo share SDK bundled with Umeng (host, not served): only the types the app names.
package com.sina.weibo.sdk.api.share;

public abstract class BaseResponse {
}
