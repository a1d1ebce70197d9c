/*
 * Carries requests from the game's native side over to Android views. Every entry point except
 * onPause and onResume posts its work to the main thread, because only that thread may touch
 * views, so that work runs after the caller has returned. The two static fields hold the overlay
 * layout and the newest video. playVideo sets them, and removeVideo and the lifecycle hooks read
 * them. The lifecycle hooks are called directly from AppActivity's callbacks.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import org.cocos2dx.jni.Jni;

public class Cocos2dxHelper {

    /**
     * Overlay that holds the videos. It belongs to the activity that created it, so a new one is
     * built once the running activity changes.
     */
    private static RelativeLayout sVideoLayout = null;
    /**
     * The most recently created video. removeVideo, onPause and onResume act only on this one.
     */
    private static Cocos2dxVideo sVideo = null;

    /**
     * Hands the query to the game's native side later, on the main thread, so the caller returns
     * first.
     */
    public static void asyncRequest(final String jniQuery) {
        // Even a call made on the main thread is deferred until the looper next runs, and queries
        // are delivered in the order they were posted.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Jni.asyncResponse(jniQuery);
            }
        });
    }

    public static void setEditTextHeight(final int height) {
        // This cast relies on getContext returning the running Cocos2dxActivity.
        final Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EditText editText = activity.getEditText();
                // Reusing the existing params changes only the height, and setLayoutParams then
                // requests a new layout.
                ViewGroup.LayoutParams params = editText.getLayoutParams();
                params.height = height;
                editText.setLayoutParams(params);
            }
        });
    }

    /**
     * Plays the video in a RelativeLayout laid over the activity's content, made once per
     * activity.
     */
    public static void playVideo(final int index) {
        final Activity activity = (Activity) Cocos2dxActivity.getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A layout from an earlier activity is stale, so a fresh one is added over this
                // activity's content, and later calls reuse it.
                if (sVideoLayout == null || sVideoLayout.getContext() != activity) {
                    sVideoLayout = new RelativeLayout(activity);
                    activity.addContentView(sVideoLayout, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                // Each call makes a new video view and stacks it in the shared layout, and sVideo
                // then points only at that newest view.
                sVideo = new Cocos2dxVideo(activity, sVideoLayout);
                sVideoLayout.addView(sVideo, new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                sVideo.playVideo(index);
            }
        });
    }

    public static void removeVideo(final int index) {
        ((Activity) Cocos2dxActivity.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sVideo != null) {
                    sVideo.removeVideo(index);
                }
            }
        });
    }

    public static void onPause() {
        // sVideo stays null until the first playVideo, so a pause before any video has played does
        // nothing.
        if (sVideo != null) {
            sVideo.onPause();
        }
    }

    public static void onResume() {
        if (sVideo != null) {
            sVideo.onResume();
        }
    }
}
