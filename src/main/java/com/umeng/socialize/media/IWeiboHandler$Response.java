/*
 * Callback contract that hands a Weibo SDK BaseResponse to the implementer through one method.
 */
package com.umeng.socialize.media;

public abstract interface IWeiboHandler$Response
{
  public abstract void onResponse(com.sina.weibo.sdk.api.share.BaseResponse arg1);
}
