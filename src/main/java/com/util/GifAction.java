/*
 * Callback that receives a parse status flag and a frame index.
 */
package com.util;

public interface GifAction {
    //成功加载gif帧
    public void parseOk(boolean parseStatus,int frameIndex);
}
