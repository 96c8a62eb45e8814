/*
 * A node pairing one frame bitmap with its delay; nextFrame starts as null and links frames into a
 * singly linked chain.
 */
package com.util;

import android.graphics.Bitmap;

//gif文件帧数据类
public class GifFrame {

    public GifFrame(Bitmap im, int del) {
        image = im;
        delay = del;  
    }
    
    //它的对应的帧图片
    public Bitmap image;
    //它的对应的帧延迟
    public int delay;

    //下一帧
    public GifFrame nextFrame = null;
}
