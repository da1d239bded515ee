package com.talsanor.dianyixia.easyshare;

/**
 * 来源 要分享图片的类型, 添加到这里供统一参考
 */
public class ShareForm {

    /**
     * 本地文件路径
     */
    public static final int PHOTO_LOCAL = 0;

    /**
     * bitmap对象
     */
    public static final int PHOTO_BITMAP = 1;

    /**
     * 网络文件路径
     */
    public static final int PHOTO_WEB = 2;

    /**
     * 分享文字信息
     */
    public final static int WEB_CONTENT = 3;

    /**
     * 自定义分享文字信息，可含图片
     */
    public final static int CUSTOME_SHARE = 4;

    /**
     * 分享到QQ空间
     */
    public final static int SHARE_QZONE = 5;

}
