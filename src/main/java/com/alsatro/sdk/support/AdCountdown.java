package com.alsatro.sdk.support;

import android.os.CountDownTimer;

/**
 * A countdown that can be paused and resumed; it ticks once a second.
 */
public class AdCountdown {
    private final long totalMillis;
    private long remainingMillis;
    private CountDownTimer timer;
    private boolean running;

    public AdCountdown(long totalMillis) {
        this.totalMillis = totalMillis;
        this.remainingMillis = totalMillis;
    }

    public void onTick(long millisUntilFinished) {
        onTimeLeft((millisUntilFinished + 999) / 1000);
    }

    public void onFinish() {
        onComplete();
    }

    public void onTimeLeft(long secondLeft) {
    }

    public void onComplete() {
    }

    public synchronized void start() {
        remainingMillis = totalMillis;
        run();
    }

    public synchronized void pause() {
        if (timer != null) timer.cancel();
        timer = null;
        running = false;
    }

    public synchronized void resume() {
        if (!running && remainingMillis > 0) run();
    }

    public synchronized void stop() {
        pause();
        remainingMillis = 0;
    }

    public long getRemainingMillis() {
        return remainingMillis;
    }

    public void startCountdown() {
        start();
    }

    public void pauseCountdown() {
        pause();
    }

    public void resumeCountdown() {
        resume();
    }

    public void stopCountdown() {
        stop();
    }

    private void run() {
        if (timer != null) timer.cancel();
        running = true;
        timer = new CountDownTimer(remainingMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainingMillis = millisUntilFinished;
                AdCountdown.this.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                remainingMillis = 0;
                running = false;
                AdCountdown.this.onFinish();
            }
        }.start();
    }
}
