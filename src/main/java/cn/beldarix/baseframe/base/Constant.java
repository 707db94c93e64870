/*
 * String constants used as folder names for uploads, with a static getter for the image folder.
 */
package cn.beldarix.baseframe.base;

/**
 * OSS 上传目录
 */
public class Constant {
    public static final String DIR_IMG = "image";
    public static final String DIR_VOD = "video";

    public static String getDIR_IMG() {
        return DIR_IMG;
    }
}
