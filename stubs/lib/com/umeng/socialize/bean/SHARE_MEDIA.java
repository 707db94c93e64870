// Stand-in for the Umeng share SDK (not served by any registry): the share and login platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("wxsession"),
    WEIXIN_CIRCLE("wxtimeline"),
    QQ("qq"),
    QZONE("qzone"),
    SINA("sina");

    private final String platformName;

    SHARE_MEDIA(String platformName) {
        this.platformName = platformName;
    }

    public String getName() {
        return platformName;
    }

    /** The statistics label of a share (true: through the SDK, false: through the app). */
    public String getsharestyle(boolean sdk) {
        return (sdk ? "sdk_share_" : "share_") + platformName;
    }

    /** The statistics label of a login (true: through the SDK, false: through the app). */
    public String getauthstyle(boolean sdk) {
        return (sdk ? "sdk_auth_" : "auth_") + platformName;
    }
}
