/*
 * Holds resolution strings for gallery images, each written as two numbers joined by a lowercase
 * x, such as 200x200.
 */
package com.pelmevex.ui.constant;

public class GalleryConstant {


    /**
     * 相册缩略图的
     */
    public static String RESOLUTION_100X100="100x100";
    public static String RESOLUTION_200X200="200x200";

    /**
     * 相册详情
     */
    public static String RESOLUTION_480X800="480x800";

    /**
     * 相册大图
     */
    public static String RESOLUTION_640X480="640x480";

}
