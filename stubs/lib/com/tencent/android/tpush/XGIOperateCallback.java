// Stand-in for the Tencent XG push SDK (host, not served): lets the code run; no push service here.
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
