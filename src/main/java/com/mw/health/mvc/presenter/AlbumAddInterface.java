/*
 * Callback that receives one MaterialFile to add.
 */
package com.mw.health.mvc.presenter;

import com.mw.health.mvc.bean.MaterialFile;

/**
 * 添加图片
 */
public interface AlbumAddInterface {
    void addImage(MaterialFile file);
}
