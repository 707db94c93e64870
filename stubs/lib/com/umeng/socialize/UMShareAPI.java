// Stand-in for the Umeng share SDK (not served by any registry). No social app is installed here,
// so a social login (getPlatformInfo) calls back onStart, then onError on the main looper's next turn (as when the
// user comes back from the social app), unless a test signs an account in (signedIn).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    /** The action code of getPlatformInfo in UMAuthListener callbacks. */
    public static final int ACTION_GET_PROFILE = 2;

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** The social app's account on this device (uid, name, iconurl), as its app would hand it over; none by default. */
    public static Map<String, String> signedIn = null;

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        Map<String, String> account = signedIn;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (account != null) {
                listener.onComplete(platform, ACTION_GET_PROFILE, account);
            } else {
                listener.onError(platform, ACTION_GET_PROFILE,
                        new IllegalStateException("没有安装应用 (no " + platform + " app on this device)"));
            }
        });
    }

    /** Share and login results come back through the listeners at once; nothing to do here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
