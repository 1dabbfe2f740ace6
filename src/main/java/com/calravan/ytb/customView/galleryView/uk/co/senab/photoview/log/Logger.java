package com.calravan.ytb.customView.galleryView.uk.co.senab.photoview.log;

/**
 * Logging methods with the same signatures as android.util.Log, so an implementation can forward
 * to it or replace it; each returns an int as Log does.
 */
public interface Logger {

    /**
     *
     * exactly like {@link Log#v}
     */
    public int v(String tag, String message);

    /**
     * exactly like {@link Log#v}
     */
    public int v(String tag, String message, Throwable thr);

    /**
     *
     * exactly like {@link Log#d}
     */
    public int d(String tag, String message);

    /**
     * exactly like {@link Log#d}
     */
    public int d(String tag, String message, Throwable thr);

    /**
     *
     * exactly like {@link Log#i}
     */
    public int i(String tag, String message);

    /**
     * exactly like {@link Log#i}
     */
    public int i(String tag, String message, Throwable thr);

    /**
     *
     * exactly like {@link Log#w}
     */
    public int w(String tag, String message);

    /**
     * exactly like {@link Log#w}
     */
    public int w(String tag, String message, Throwable thr);

    /**
     *
     * exactly like {@link Log#e}
     */
    public int e(String tag, String message);

    /**
     * exactly like {@link Log#e}
     */
    public int e(String tag, String message, Throwable thr);
}
