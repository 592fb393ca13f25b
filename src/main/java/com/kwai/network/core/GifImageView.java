/*
 * Picks GIF or bitmap display from the leading bytes of the data passed to loadData. For GIFs, a
 * daemon thread advances the Movie's time from the wall clock and calls postInvalidate, and onDraw
 * draws that frame onto a canvas scaled to the target or view size. Attach, detach, visibility
 * changes and loadData start and stop that thread, which shares movie, animThread and startTime
 * with the UI thread under movieLock.
 */
package com.kwai.network.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.kuaishou.commercial.utility.ioc.ServiceManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;

/**
 * GIF image view using the system Movie API.
 * Non-GIF data is decoded to a bitmap in the background.
 */
public class GifImageView extends AppCompatImageView {

    // Movie playback fields
    public volatile boolean isGif = false;
    /**
     * Written by startAnimation, releaseMovie and the ending animation thread; read under
     * movieLock when drawing.
     */
    public volatile Movie movie;

    // Synchronization locks
    public final Integer decodeLock = 0;
    /**
     * Same object as decodeLock, so thread creation and drawing synchronize on one monitor.
     */
    public final Integer movieLock = decodeLock;

    // Rendering scale factors
    public volatile float scaleX = 1f;
    public volatile float scaleY = 1f;

    // Target dimensions for layout
    public volatile int targetWidth = 0;
    /**
     * Zero or negative makes updateScale use the view's size instead.
     */
    public volatile int targetHeight = 0;

    // Animation timing
    public volatile long frameDelay = 1000 / 30; // 30 FPS default

    // Background animation thread
    public Thread animThread = null;

    // Original GIF dimensions
    public volatile int gifWidth = 0;
    /**
     * Set by the animation thread from a bounds-only decode; while either is 0, updateScale keeps
     * the previous factors.
     */
    public volatile int gifHeight = 0;

    // Raw image data
    public volatile byte[] gifData = null;

    // Animation start time
    public volatile long startTime = -1;

    // Attachment state
    public boolean attached = false;
    /**
     * While true, onAttachedToWindow does not queue a bitmap decode; loadData clears it for each
     * new image.
     */
    public boolean pendingStart = false;

    public GifImageView(Context context) {
        super(context);
    }

    /**
     * A GIF loaded while detached starts here; other data is decoded unless loadData already
     * queued a decode.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;

        if (isGif) {
            if (movie == null) {
                startAnimation();
            }
        } else if (!pendingStart) {
            decodeAsync();
        }
    }

    /**
     * Clearing the targets makes later scaling follow the view size until loadData sets new ones.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        releaseMovie();
        targetWidth = 0;
        targetHeight = 0;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (isGif) {
            drawMovie(canvas);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // releaseMovie first clears animThread so startAnimation builds a fresh thread instead of
        // returning early.
        if (isGif && attached && getVisibility() == VISIBLE) {
            releaseMovie();
            startAnimation();
        }
    }

    /**
     * Set image data
     *
     * @param data the image byte array
     */
    public void setImageData(byte[] data) {
        loadData(data, 0, 0);
    }

    /**
     * Load image data
     *
     * @param data   image data
     * @param width  target width
     * @param height target height
     */
    public void loadData(byte[] data, int width, int height) {
        // data must not be null, since its length is read below.
        gifData = data;
        targetHeight = height;
        targetWidth = width;
        // Stops any running thread so startAnimation, which returns early while one exists, starts
        // a new one for these bytes.
        releaseMovie();
        pendingStart = false;

        // Check GIF header: "GIF" magic bytes
        isGif = data.length > 3 &&
                data[0] == 'G' &&
                data[1] == 'I' &&
                data[2] == 'F';

        // Only arrays longer than three bytes starting with GIF count, so a bare three-byte GIF
        // array goes to the bitmap path. While detached nothing starts here and onAttachedToWindow
        // takes over.
        if (isGif) {
            if (movie == null && attached) {
                startAnimation();
            }
        } else if (attached) {
            // Stays true until the next loadData, so a later re-attach does not decode the same
            // bytes again.
            pendingStart = true;
            decodeAsync();
        }
    }

    /**
     * Runs on an executor thread and reads gifData when it runs, so it uses the latest bytes; if
     * decoding yields null nothing is posted.
     */
    private void decodeBitmap() {
        InputStream ss = new ByteArrayInputStream(this.gifData);
        BitmapFactory.Options options = new BitmapFactory.Options();
        SoftReference<Bitmap> sr = new SoftReference<Bitmap>(BitmapFactory.decodeStream(ss, null, options));
        try {
            ss.close();
        } catch (IOException e) {
            // Ignore exception on close
        }
        final Bitmap bitmap = sr.get();
        if (bitmap != null) {
            post(() -> setBitmapOnUi(bitmap));
        }
    }

    private void setBitmapOnUi(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    /**
     * Exceptions are logged through LogService when one is registered and otherwise dropped, so
     * none reach the executor.
     */
    private void runSafely(Runnable task) {
        try {
            task.run();
        } catch (Exception e) {
            String msg = "set bitmap exception " + e.getMessage();
            LogService logService = ServiceManager.get(LogService.class);
            if (logService != null) {
                logService.log("KSImageView", msg);
            }
        }
    }

    public final void drawMovie(Canvas canvas) {
        try {
            synchronized (movieLock) {
                if (movie != null) {
                    // Update scale
                    updateScale();

                    // save and restore keep the scale from affecting later drawing on this canvas;
                    // an exception skips the frame silently.
                    Canvas tmpCanvas = canvas;
                    // Scale canvas
                    tmpCanvas.save();
                    tmpCanvas.scale(scaleX, scaleY);

                    // Update current frame
                    updateFrame();

                    // Draw frame
                    movie.draw(tmpCanvas, 0, 0);

                    // Restore canvas
                    tmpCanvas.restore();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Update current frame based on movie duration and elapsed time.
     */
    public final void updateFrame() {
        try {
            synchronized (movieLock) {
                if (movie != null) {
                    long duration = movie.duration();

                    // A duration shorter than frameDelay, such as 0, pins time 0; otherwise
                    // elapsed time wraps by duration, so startTime 5000, now 7250 and duration
                    // 1000 give 250.
                    if (duration < frameDelay) {
                        movie.setTime(0);
                    } else {
                        long now = System.currentTimeMillis();
                        if (startTime < 0) {
                            startTime = now;
                        }
                        int relTime = (int) ((now - startTime) % duration);
                        movie.setTime(relTime);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public final void decodeAsync() {
        if (gifData != null) {
            try {
                submitTask(() -> decodeBitmap());
            } catch (Exception e) {
                String msg = "submit Exception " + e.getMessage();
                LogService logService = ServiceManager.get(LogService.class);
                if (logService != null) {
                    logService.log("KSImageView", msg);
                }
            }
        }
    }

    /**
     * Update scale factors based on target size and GIF dimensions.
     */
    public void updateScale() {
        // Targets win only when both are positive and the GIF bounds are known; a 100x50 GIF with
        // target 300x100 gets scaleX 3 and scaleY 2.
        if (targetWidth <= 0 || targetHeight <= 0 || gifWidth == 0 || gifHeight == 0) {
            // Before the bounds are decoded or the view is laid out, the previous factors stay.
            if (gifWidth == 0 || gifHeight == 0 || getWidth() <= 0) {
                return;
            }
            scaleX = (getWidth()) / (float) gifWidth;
            scaleY = (getHeight()) / (float) gifHeight;
        } else {
            scaleX = targetWidth / (float) gifWidth;
            scaleY = targetHeight / (float) gifHeight;
        }
    }

    public void startAnimation() {
        updateScale();
        // gifData must be non-null, as its length is read before the null check; the Movie is
        // decoded again even when a thread is already running.
        movie = Movie.decodeByteArray(gifData, 0, gifData.length);
        if (animThread != null || gifData == null) {
            return;
        }
        synchronized (decodeLock) {
            // Rechecked under the lock so concurrent calls create at most one thread.
            if (animThread != null) {
                return;
            }
            animThread = new Thread() {
                @Override
                public void run() {
                    super.run();

                    // Ends once the data is not a GIF, the view is not VISIBLE, or the movie was
                    // released.
                    while (isGif && getVisibility() == VISIBLE && movie != null) {
                        if (isGif) {
                            // Decode the GIF bounds
                            BitmapFactory.Options opt = new BitmapFactory.Options();
                            opt.inPreferredConfig = Bitmap.Config.RGB_565;
                            opt.inPurgeable = true;
                            opt.inInputShareable = true;
                            opt.inJustDecodeBounds = true;
                            BitmapFactory.decodeByteArray(gifData, 0, gifData.length, opt);

                            gifWidth = opt.outWidth;
                            gifHeight = opt.outHeight;
                        }

                        // Update frame and trigger redraw
                        updateFrame();
                        // Leads to onDraw on the UI thread, which draws the frame time just set.
                        postInvalidate();

                        try {
                            // An interrupt from releaseMovie ends the sleep early and the loop
                            // exits.
                            Thread.sleep(frameDelay);
                        } catch (Exception e) {
                            break;
                        }
                    }

                    // Animation ended
                    synchronized (movieLock) {
                        // Clears shared state only when no newer thread has replaced this one, so
                        // a late-ending old thread cannot null a movie started since.
                        if (animThread == this) {
                            animThread = null;
                            movie = null;
                            startTime = -1;
                        }
                    }
                }
            };
            animThread.setDaemon(true);
            animThread.start();
        }
    }

    public final void submitTask(Runnable task) {
        TaskExecutor taskService = ServiceManager.get(TaskExecutor.class);
        // Without a registered TaskExecutor the task is dropped.
        if (taskService != null) {
            taskService.getExecutor().submit(() -> runSafely(task));
        }
    }

    public void releaseMovie() {
        Thread th = animThread;
        // Clearing animThread lets the next startAnimation create a thread; nulling movie under
        // the lock stops drawing and ends the thread's loop.
        if (th != null) {
            th.interrupt();
            animThread = null;
        }

        try {
            synchronized (movieLock) {
                if (movie != null) {
                    movie = null;
                }
            }
        } catch (Exception e) {
        }
    }
}
