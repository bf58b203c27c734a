package com.umeng.socialize.media;

public abstract interface IWeiboHandler$Response
{
  /**
   * Implementors receive each response through this single callback; the argument type is defined
   * elsewhere.
   */
  public abstract void onResponse(com.umeng.socialize.e.c.b_2 arg1);
}
