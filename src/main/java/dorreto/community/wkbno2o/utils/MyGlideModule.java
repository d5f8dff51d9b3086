/*
 * Sets up Glide's caches when Glide loads this module: applyOptions installs a disk cache factory
 * rooted at a folder on external storage and an LRU memory cache. registerComponents adds nothing,
 * so Glide's default loaders stay in place.
 */
package dorreto.community.wkbno2o.utils;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;

import java.io.File;

public class MyGlideModule implements GlideModule {
    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes.
     */
    public static final int MAX_MEMORY_CACHE_SIZE = 1024 * 1024 * 10; //缓存内存的最大值
    /**
     * 100 × 1024 × 1024 = 104,857,600 bytes.
     */
    private static final int DISK_CACHE_SIZE = 1024 * 1024 * 100;//硬盘缓存的最大值 //设置GLIDE的本地缓存文件指定位置
    /**
     * Built once when the class loads, by joining the external storage path string with the folder
     * name, so the location is fixed for the life of the process.
     */
    private static final File cacheDir = new File(Environment.getExternalStorageDirectory() + "/kekejie");

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        //自定义硬盘存储目录
        builder.setDiskCache(new DiskCache.Factory() {
            @Override
            public DiskCache build() {
                // Glide calls this factory when it creates the disk cache, not during applyOptions
                // itself.
                return DiskLruCacheWrapper.get(cacheDir, DISK_CACHE_SIZE);
            }
        });
        //设置缓存内存大小
        builder.setMemoryCache(new LruResourceCache(MAX_MEMORY_CACHE_SIZE));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {

    }
}
