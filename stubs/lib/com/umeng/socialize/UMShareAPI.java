// Stand-in for the Umeng share SDK (not served by any registry). No social app is installed here,
// so a social login (getPlatformInfo) calls back onStart then onError.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    /** The action code of getPlatformInfo in UMAuthListener callbacks. */
    public static final int ACTION_GET_PROFILE = 2;

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        listener.onError(platform, ACTION_GET_PROFILE,
                new IllegalStateException("没有安装应用 (no " + platform + " app on this device)"));
    }

    /** Share and login results come back through the listeners at once; nothing to do here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
