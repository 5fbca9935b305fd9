/*
 * Mutable holder for a page address, its title, an image address and that image's decoded bitmap.
 */
package com.ixvinix.talrenor.ui.chatroom.component.vo;

import android.graphics.Bitmap;

public class OgpObject{
    public String url;          //網址
    public String image;        //圖片網址
    public String title;        //網站標題

    public Bitmap bitmap;       //圖片
}
