package com.mw.health.mvc.presenter;

/**
 * 录像完成
 */
public interface RecordVideoSaveInterface {
    /**
     * Callback that receives the file path of a saved video.
     */
    void saveVideo(String path);
}
