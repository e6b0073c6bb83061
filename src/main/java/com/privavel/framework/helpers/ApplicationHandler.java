package com.privavel.framework.helpers;

import android.os.Handler;

/**
 * Keeps a progress count and a maximum for subclasses. Both start at 0 and nothing ties them
 * together, so progress may pass the maximum or drop below zero.
 */
public abstract class ApplicationHandler extends Handler {
    public static final int UPDATE_PROGRESS         = 32226;
    public static final int UPDATE_MAXIMUM          = 64939;
    public static final int SET_TO_INDETERMINATE    = 22215;
    public static final int SET_TO_DETERMINATE      = 89762;

    private int mMaximum = 0;
    private int mProgress = 0;

    /**
     * Retorna o valor do progresso maximo atual
     * @return int
     */
    public int getMaximum() {
        return mMaximum;
    }

    /**
     * Retorna o valor do progresso atual
     * @return int
     */
    public int getProgress() {
        return mProgress;
    }
    /**
     * Configura o valor maximo do progresso atual
     * @param maximum int
     */
    public void setMaximum(int maximum) {
        mMaximum = maximum;
    }

    /**
     * Configura o valor do progresso atual
     * @param progress int
     */
    public void setProgress(int progress) {
        mProgress = progress;
    }

    /**
     * increase progress in 1
     */
    public void incrementProgress() {
        incrementProgressBy(1);
    }

    /**
     * increase progress
     * @param increment int
     */
    public void incrementProgressBy(int increment) {
        // Negative increments are accepted, and the sum wraps on int overflow.
        this.mProgress = (this.mProgress + increment);
    }
}
