/*
 * Decodes image files from local paths on a fixed thread pool, keeps the bitmaps in a
 * memory-bounded LRU cache keyed by path, and hands them to ImageViews on the main thread. A load
 * call tags the view with the path, checks the cache, and otherwise decodes on a worker thread.
 * Either way, sendMessage wraps view, path, bitmap and callback in an ImageHolder and posts
 * SUCCESS or FAILURE to a main-looper Handler. The handler applies the result only if the view is
 * still reachable and still tagged with the same path, so a view re-bound to another path ignores
 * late results. One shared instance is reached through getInstance.
 */
package com.galnovik.fivesmart.utils.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.LruCache;
import android.widget.ImageView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HWImageLoader {
    /**
     * Message codes for the handler: SUCCESS carries a decoded bitmap, FAILURE a null one.
     */
    private static final int SUCCESS = 1;
    private static final int FAILURE = 2;
    /**
     * Key for ImageView.setTag(int, Object) that holds the path most recently requested for a
     * view; the handler compares against it to drop stale results.
     */
    private static final int IMAGE_TAG = -1;
    private static volatile HWImageLoader mInstance;
    private Handler mHandler;
    private ExecutorService mThreadPool;

    private BitmapFactory.Options options;

    private LruCache<String, Bitmap> mLruCache;

    private HWImageLoader() {
        // Bound to the main looper so view updates and callbacks run on the UI thread even when
        // posted from pool threads.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int what = msg.what;
                switch (what) {
                    case SUCCESS:
                        ImageHolder holder = (ImageHolder) msg.obj;
                        ImageView imageView = holder.imageViewRef.get();
                        if (imageView == null) {
                            return;
                        }
                        // Drops the result when load has since tagged this view with another path;
                        // holder.path cannot be null because load returns early on a null url.
                        if (!holder.path.equals(imageView.getTag(IMAGE_TAG))) {
                            return;
                        }

                        try {
                            imageView.setImageBitmap(holder.bitmap);
                            // getSize is reported before onSuccess; an exception from setting the
                            // bitmap or from either callback is routed to onError.
                            holder.callback.getSize(holder.bitmap.getWidth(), holder.bitmap.getHeight());
                            holder.callback.onSuccess(holder.bitmap);
                        } catch (Exception e) {
                            holder.callback.onError();
                        }

                        break;
                    case FAILURE:
                        ImageHolder holder2 = (ImageHolder) msg.obj;
                        ImageView imageView2 = holder2.imageViewRef.get();
                        if (imageView2 == null) {
                            return;
                        }
                        if (!holder2.path.equals(imageView2.getTag(IMAGE_TAG))) {
                            return;
                        }
                        try {
                            // holder2.bitmap is always null here because sendMessage builds
                            // FAILURE holders with null, so this clears the view's image before
                            // reporting the error.
                            imageView2.setImageBitmap(holder2.bitmap);
                            holder2.callback.onError();
                        } catch (Exception e) {
                            holder2.callback.onError();
                        }

                        break;
                }
            }
        };

        int cpuNum = Runtime.getRuntime().availableProcessors();

        // One thread more than the available processors, e.g. 9 threads on an 8-core device.
        mThreadPool = Executors.newFixedThreadPool(cpuNum + 1);

        // Shared decode options: RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4 and
        // drops the alpha channel.
        options = defaultBitmapOptions();

        // Capacity is in bytes because sizeOf returns bytes per bitmap, so the limit is one eighth
        // of the VM's max heap, e.g. 32 MB for a 256 MB heap.
        mLruCache = new LruCache<String, Bitmap>(getCacheSize()) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Row stride times height, e.g. a 100x200 RGB_565 bitmap counts as 200 bytes per
                // row times 200 rows = 40,000.
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    /**
     * Double-checked locking; the volatile field ensures other threads see a fully constructed
     * instance.
     */
    public static HWImageLoader getInstance() {
        if (mInstance == null) {
            synchronized (HWImageLoader.class) {
                if (mInstance == null) {
                    mInstance = new HWImageLoader();
                }
            }
        }

        return mInstance;
    }

    private BitmapFactory.Options defaultBitmapOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return options;
    }

    /**
     * Preload: decodes the path in the background and caches it without notifying anyone, and does
     * nothing if it is already cached.
     */
    public void load(final String url) {

        Bitmap bitmap = getBitmapFromLruCache(url);

        if (bitmap == null) {
            mThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // decodeFile returns null for a missing or undecodable file, and
                    // addBitmapToLruCache then stores nothing.
                    Bitmap bitmap = BitmapFactory.decodeFile(url, options);
                    addBitmapToLruCache(url, bitmap);
                }
            });
        }

    }

    public void load(final ImageView imageView,
                     final String url,
                     final ImageLoaderCallback callback) {

        if (url == null || imageView == null) return;

        // The tag is set before the cache lookup so any earlier in-flight request for this view
        // fails the path check in the handler.
        imageView.setTag(IMAGE_TAG, url);

        Bitmap bitmap = getBitmapFromLruCache(url);

        if (bitmap != null) {
            // Cache hits also go through the handler, so the view is updated on a later main-loop
            // pass, not within this call.
            sendMessage(imageView, url, bitmap, callback);
        } else {
            mThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = BitmapFactory.decodeFile(url, options);
                    addBitmapToLruCache(url, bitmap);

                    // Posted even when decoding failed, so the callback still gets onError for a
                    // null bitmap.
                    sendMessage(imageView, url, bitmap, callback);
                }
            });
        }
    }

    private void sendMessage(ImageView imageView,
                             String url,
                             Bitmap bitmap,
                             ImageLoaderCallback callback) {
        Message message = mHandler.obtainMessage();
        int code = SUCCESS;

        // A bitmap with zero bytes is treated like a missing one.
        if (bitmap == null || bitmap.getByteCount() == 0) {
            code = FAILURE;
            message.what = code;
            message.obj = new ImageHolder(imageView, url, null, callback);

        } else {
            message.what = code;
            message.obj = new ImageHolder(imageView, url, bitmap, callback);
        }

        mHandler.sendMessage(message);
    }

    private Bitmap getBitmapFromLruCache(String key) {
        return mLruCache.get(key);
    }

    private void addBitmapToLruCache(String key, Bitmap bitmap) {
        if (bitmap == null) return;

        // The first bitmap stored for a key wins; if two decodes of the same path race, the later
        // one is discarded.
        if (getBitmapFromLruCache(key) == null) {
            mLruCache.put(key, bitmap);
        }
    }

    /**
     * Evicts one path so the next load decodes the file again.
     */
    public void removeBitmapToLruCache(String key) {
        mLruCache.remove(key);
    }

    private int getCacheSize() {
        return (int) (Runtime.getRuntime().maxMemory() / 8);
    }

    private static class ImageHolder {
        /**
         * Weak reference so a queued message does not keep a destroyed view alive; the handler
         * returns early once it is cleared.
         */
        Reference<ImageView> imageViewRef;
        String path;
        Bitmap bitmap;
        ImageLoaderCallback callback;

        ImageHolder(ImageView imageView, String path, Bitmap bitmap, ImageLoaderCallback callback) {
            this.imageViewRef = new WeakReference<ImageView>(imageView);
            this.path = path;
            this.bitmap = bitmap;
            this.callback = callback;
        }
    }
}
