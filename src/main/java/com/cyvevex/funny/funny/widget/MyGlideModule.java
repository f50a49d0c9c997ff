/*
 * A Glide module that sets the disk and memory cache sizes and a disk cache folder on external
 * storage. It also registers a GlideUrl loader that passes every image URL through
 * ServerUrl.rewrite before fetching. Glide calls applyOptions while building its instance and
 * registerComponents to add the loader.
 */
package com.cyvevex.funny.funny.widget;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.stream.HttpUrlGlideUrlLoader;
import com.bumptech.glide.module.GlideModule;
import com.cyvevex.funny.funny.utils.ServerUrl;

import java.io.File;
import java.io.InputStream;

public class MyGlideModule implements GlideModule {
    /**
     * This is 262,144,000 bytes, the size limit passed to DiskLruCacheFactory.
     */
    public final int yourSizeInBytes_disk  = 250 * 1024 * 1024;//设置磁盘缓存为250M
    /**
     * This is 20,971,520 bytes for the LruResourceCache of decoded resources.
     */
    public final int yourSizeInBytes_memory  = 20 * 1024 * 1024;//设置内存为20M
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDiskCache(new DiskLruCacheFactory(new DiskLruCacheFactory.CacheDirectoryGetter() {
            @Override
            public File getCacheDirectory() {
                // The cache sits in a funny/cache folder under the external storage root from
                // Environment, and that path is resolved when Glide asks for the directory.
                String dir = Environment.getExternalStorageDirectory().getPath()+ "/funny/cache";
                File file = new File(dir);
                return file;
            }
        }, yourSizeInBytes_disk));
        builder.setMemoryCache(new LruResourceCache(yourSizeInBytes_memory));

    }
    @Override
    public void registerComponents(Context context, Glide glide) {
        // 图片地址也经 ServerUrl 改写（设置了 funny.server 时指向它）
        glide.register(GlideUrl.class, InputStream.class, new HttpUrlGlideUrlLoader.Factory() {
            @Override
            public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
                return new HttpUrlGlideUrlLoader() {
                    @Override
                    public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
                        // Wraps the rewritten string in a new GlideUrl and leaves the fetching to
                        // the stock HttpUrlGlideUrlLoader, so only the address changes.
                        return super.getResourceFetcher(new GlideUrl(ServerUrl.rewrite(model.toStringUrl())), width, height);
                    }
                };
            }
        });
    }
}
