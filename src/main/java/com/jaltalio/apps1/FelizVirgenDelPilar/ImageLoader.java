/*
 * Shares decoded asset images across screens. loadImage answers from an LRU cache when it can;
 * otherwise it queues a decode on a single worker thread and posts the result to the main looper,
 * where ImageLoadRequest decides whether the view still wants it. The worker writes the cache and
 * callers read it; LruCache synchronizes internally, so both threads may use it. getInstance ties
 * the singleton to one application context, so the loader itself keeps no activity.
 */
package com.jaltalio.apps1.FelizVirgenDelPilar;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's one loader of asset images: decodes them in order on one background thread into a
 * memory cache keyed by asset path, and hands each to its request on the main thread.
 */
public final class ImageLoader {
    private static ImageLoader instance;

    private final Context context;
    private final LruCache<String, BitmapDrawable> cache;
    /**
     * One thread means decodes finish in the order they were asked for; PhotoGridTest relies on
     * this.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageLoader(Context context) {
        this.context = context;
        // An eighth of the heap, counted in kilobytes.
        cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8192)) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // Counted in kilobytes to match the budget; the +1 keeps every entry at least 1.
                // For example, a 100×100 ARGB_8888 bitmap of 40000 bytes counts 39 + 1 = 40.
                return value.getBitmap().getByteCount() / 1024 + 1;
            }
        };
    }

    public static synchronized ImageLoader getInstance(Context context) {
        // One loader for the running application; a new application gets its own.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ImageLoader(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached image of path at once; otherwise returns null, decodes it in the
     * background and hands it to request on the main thread.
     */
    public BitmapDrawable loadImage(final String path, final ImageLoadRequest request) {
        // A miss always queues a decode, so two misses on one path before the first finishes
        // decode it twice.
        BitmapDrawable cached = cache.get(path);
        if (cached != null) {
            return cached;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker and puts the image in the cache before the request hears of
                // it, so a later loadImage finds it.
                final BitmapDrawable drawable = decode(path);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Always posted, even when decode returned null; ImageLoadRequest ignores
                        // null.
                        request.deliver(drawable);
                    }
                });
            }
        });
        // Null means pending, not failure; the caller must keep the view's tag for the delivery to
        // land.
        return null;
    }

    private BitmapDrawable decode(String path) {
        // try-with-resources closes the asset stream whether decoding succeeds or throws.
        try (InputStream in = context.getAssets().open(path)) {
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
            cache.put(path, drawable);
            return drawable;
        } catch (IOException e) {
            // A missing or unreadable asset yields null and caches nothing, so the next request
            // tries again.
            return null;
        }
    }
}
