// Stand-in for lzy ImagePicker (not served by any registry): one picked image, as the picking
// screen (the framework's MyImageGridActivity) returns it under ImagePicker.EXTRA_RESULT_ITEMS.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    /** The image file's path on the device. */
    public String path;
}
