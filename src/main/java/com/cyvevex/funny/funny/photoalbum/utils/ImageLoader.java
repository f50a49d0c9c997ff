/*
 * Decodes local image files on a fixed thread pool, scaled to the target ImageView's size, caches
 * results in an LruCache sized in bytes, and posts each bitmap to the main thread. loadImage
 * records the requested path per ImageView, serves cache hits at once, and otherwise queues a
 * decode task; addTask pairs each queued task with one pool submission that pops either the newest
 * or the oldest task. The main-thread callback checks the path against the latest request for that
 * view before setting it, so stale results are dropped.
 */
package com.cyvevex.funny.funny.photoalbum.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.LinkedList;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 加载本地图片文件到ImageView：按ImageView的大小缩小解码，结果放进内存缓存。
 * 待加载的任务排成队列，由threadCount个线程执行；Type.LIFO先处理最后请求的图（列表快速滑动时先显示眼前的），
 * Type.FIFO按请求顺序处理。ImageView被复用时只显示它最后请求的那张图。
 */
public class ImageLoader {

    public enum Type {
        FIFO, LIFO
    }

    /**
     * Created lazily by getInstance and shared by all callers afterwards.
     */
    private static ImageLoader mInstance;

    private final LruCache<String, Bitmap> mLruCache;
    private final ExecutorService mThreadPool;
    /**
     * Shared between callers of addTask and pool threads, so each access is inside
     * synchronized(mTaskQueue).
     */
    private final LinkedList<Runnable> mTaskQueue = new LinkedList<>();
    private final Type mType;
    private final Handler mUIHandler = new Handler(Looper.getMainLooper());
    /** 每个ImageView最后请求的图片路径 */
    private final Map<ImageView, String> mViewPaths = new WeakHashMap<>();

    private ImageLoader(int threadCount, Type type) {
        mType = type;
        mThreadPool = Executors.newFixedThreadPool(threadCount);
        // 用八分之一的可用内存做缓存
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        // sizeOf returns bytes, so cacheSize is a byte budget: with a 256 MB heap limit the cache
        // holds up to 32 MB of bitmaps.
        mLruCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Row bytes times height is the pixel-buffer size; a 1000x800 bitmap at four bytes
                // per pixel counts as 4000 * 800 = 3,200,000 bytes.
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    /**
     * 全局只有一个实例，参数只在第一次调用时起作用
     */
    public static ImageLoader getInstance(int threadCount, Type type) {
        // The outer test skips locking once created; the inner test stops two threads that both
        // saw null from building two instances.
        if (mInstance == null) {
            synchronized (ImageLoader.class) {
                if (mInstance == null) {
                    mInstance = new ImageLoader(threadCount, type);
                }
            }
        }
        return mInstance;
    }

    public void loadImage(final String path, final ImageView imageView) {
        // 记下这个ImageView当前要显示的图（不用View的tag，Glide要用它）
        synchronized (mViewPaths) {
            // Recorded before the cache check so that even a cache hit supersedes an earlier
            // pending request for the same view; weak keys let views no longer referenced drop out
            // of the map.
            mViewPaths.put(imageView, path);
        }
        Bitmap bitmap = mLruCache.get(path);
        if (bitmap != null) {
            // A cache hit sets the bitmap directly on the calling thread, so loadImage must be
            // called on the main thread.
            imageView.setImageBitmap(bitmap);
            return;
        }
        // Size is read here, before queuing, so the decode thread only gets the two ints and never
        // touches the view.
        final int[] size = getImageViewSize(imageView);
        addTask(new Runnable() {
            @Override
            public void run() {
                final Bitmap bm = decodeSampledBitmapFromPath(path, size[0], size[1]);
                // A null decode, such as an unreadable path, leaves the view showing whatever it
                // had.
                if (bm == null) {
                    return;
                }
                // Cached before the view check, so a result no longer wanted for this view still
                // serves the next request for the same path; two requests for one uncached path
                // both decode, since the cache is checked only before queuing.
                mLruCache.put(path, bm);
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String current;
                        synchronized (mViewPaths) {
                            current = mViewPaths.get(imageView);
                        }
                        // Only a view whose latest request is still this path gets the bitmap; a
                        // view reused for another path in the meantime keeps its newer image.
                        if (path.equals(current)) {
                            imageView.setImageBitmap(bm);
                        }
                    }
                });
            }
        });
    }

    private void addTask(Runnable task) {
        synchronized (mTaskQueue) {
            mTaskQueue.add(task);
        }
        // 每个提交只取一个任务，取哪个由队列类型决定
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                Runnable next;
                synchronized (mTaskQueue) {
                    // Tasks and submissions are added one for one, so each queued task is run
                    // once, but which one a thread takes depends on mType. Example with one busy
                    // thread and tasks A, B, C queued: LIFO runs C, B, A; FIFO runs A, B, C.
                    next = mType == Type.LIFO ? mTaskQueue.pollLast() : mTaskQueue.pollFirst();
                }
                if (next != null) {
                    next.run();
                }
            }
        });
    }

    /**
     * ImageView要显示的大小：已布局用实际大小，否则用布局参数、最大宽高，都没有就用屏幕大小
     */
    private int[] getImageViewSize(ImageView imageView) {
        DisplayMetrics displayMetrics = imageView.getContext().getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        int width = imageView.getWidth();
        if (width <= 0 && lp != null) {
            width = lp.width;
        }
        if (width <= 0) {
            width = imageView.getMaxWidth();
        }
        // Example: an unlaid view with width WRAP_CONTENT (-2) and no max width falls through to
        // the screen width; getMaxWidth returns Integer.MAX_VALUE when unset, hence that check.
        if (width <= 0 || width == Integer.MAX_VALUE) {
            width = displayMetrics.widthPixels;
        }
        int height = imageView.getHeight();
        if (height <= 0 && lp != null) {
            height = lp.height;
        }
        if (height <= 0) {
            height = imageView.getMaxHeight();
        }
        if (height <= 0 || height == Integer.MAX_VALUE) {
            height = displayMetrics.heightPixels;
        }
        return new int[]{width, height};
    }

    private Bitmap decodeSampledBitmapFromPath(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into options without allocating pixels; the
        // second decodes with the sample size computed from them.
        options.inJustDecodeBounds = true;
        // If the file cannot be read, outWidth and outHeight stay -1, the sample size stays 1 and
        // the second decode returns null.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 宽高都不小于要求时按较大的比例取整缩小
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;
        if (width > reqWidth || height > reqHeight) {
            // Example: a 4000x3000 image for a 1080x1920 view: 4000/1080 rounds to 4 and 3000/1920
            // rounds to 2, so inSampleSize is 4 and the decode is about 1000x750, slightly below
            // the requested width.
            int widthRadio = Math.round(width * 1.0f / reqWidth);
            int heightRadio = Math.round(height * 1.0f / reqHeight);
            inSampleSize = Math.max(1, Math.max(widthRadio, heightRadio));
        }
        return inSampleSize;
    }
}
