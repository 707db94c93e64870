// Stand-in for the Umeng share SDK (not served by any registry): an image to share, from a URL, a
// bitmap or a drawable id.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage extends BaseMediaObject {
    private final Bitmap bitmap;
    private final int resourceId;

    public UMImage(Context context, String url) {
        this.url = url;
        this.bitmap = null;
        this.resourceId = 0;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
        this.resourceId = 0;
    }

    public UMImage(Context context, int resourceId) {
        this.bitmap = null;
        this.resourceId = resourceId;
    }
}
