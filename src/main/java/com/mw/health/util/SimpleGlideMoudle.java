/*
 * Configures Glide's caches: a disk LRU cache capped at 100 MB in a folder under the external
 * cache directory, and a 10 MB in-memory LRU cache for decoded resources. The class is abstract,
 * so Glide has to register a subclass of it.
 */
package com.mw.health.util;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;

import java.io.File;

/**
 * Description:
 * 优化glide缓存的时候可以设置
 */
public abstract class SimpleGlideMoudle implements GlideModule {

    //磁盘缓存空间大小
    private static final int DISK_CACHE_SIZE=100*1024*1024;

    //内存缓存空间大小
    public static final int MAX_MEMORY_CACHE_SIZE=10*1024*1024;
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        final File cacheDir=new File(context.getExternalCacheDir(),"cache_dir_name");
        builder.setDiskCache(new DiskCache.Factory() {
            @Override
            public DiskCache build() {
                // Glide calls this factory lazily, so the cache directory is opened on first disk
                // access.
                return DiskLruCacheWrapper.get(cacheDir,DISK_CACHE_SIZE);
            }
        });
        builder.setMemoryCache(new LruResourceCache(MAX_MEMORY_CACHE_SIZE));
    }

}
