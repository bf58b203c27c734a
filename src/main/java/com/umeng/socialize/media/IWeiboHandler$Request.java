/*
 * Callback contract that hands an incoming Weibo SDK BaseRequest to the implementer through one
 * method.
 */
package com.umeng.socialize.media;

public abstract interface IWeiboHandler$Request
{
  public abstract void onRequest(com.sina.weibo.sdk.api.share.BaseRequest arg1);
}
