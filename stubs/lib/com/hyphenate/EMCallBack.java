// Stand-in for the Hyphenate (Easemob) IM SDK (its native library doesn't load on this host): the
// result of a login or logout.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
