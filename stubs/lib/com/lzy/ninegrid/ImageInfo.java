// Stand-in for lzy NineGridView (not served by any registry): one image handed to the photo
// preview (the framework's MyImagePreviewActivity, extra "IMAGE_INFO"), with the size and window
// position of the view it was tapped in.
package com.lzy.ninegrid;

import java.io.Serializable;

public class ImageInfo implements Serializable {
    public String thumbnailUrl;
    public String bigImageUrl;
    public int imageViewWidth;
    public int imageViewHeight;
    public int imageViewX;
    public int imageViewY;
}
