/*
 * A VideoView that draws above the game surface, plays one bundled raw resource and reports back
 * to native code when playback ends. playVideo sets the URI and starts playback; completion or
 * removeVideo clears the isPlaying flag, calls Jni.videoEvent(1) and removes the view from the
 * layout passed to the constructor. onPause saves the position and stops playback, and onResume
 * reopens the video and seeks back to that position. The back key is always consumed and is
 * forwarded as an async request at most once every 500 ms.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import org.cocos2dx.jni.Jni;

public class Cocos2dxVideo extends VideoView {

    private final VideoView mVideo;
    private final Context mContext;
    private final RelativeLayout mRelativeLayout;
    /**
     * This flag backs the isPlaying override, so it stays true between onPause and onResume even
     * though playback is stopped.
     */
    private boolean isPlaying = false;
    private int mPosition = 0;
    private long lastBackTime = 0;

    public Cocos2dxVideo(Context context, RelativeLayout layout) {
        super(context);

        MediaController mediaController = new MediaController(context);

        // The controller is attached but hidden, so no on-screen controls appear.
        mediaController.setVisibility(View.INVISIBLE);

        // Puts the video surface above other surface windows such as the game's GL view.
        setZOrderOnTop(true);

        setMediaController(mediaController);

        setVisibility(View.INVISIBLE);

        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // With a null layout, completion sends no event and removes nothing.
                if (mRelativeLayout != null) {
                    isPlaying = false;
                    Jni.videoEvent(1);
                    mRelativeLayout.removeView(mVideo);
                }
            }
        });
       
        setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
            	boolean flag = false;
            	if (keyCode ==  KeyEvent.KEYCODE_BACK) {
            		// debounce repeated back presses within 500 ms
            		if (System.currentTimeMillis() > lastBackTime + 500) {
            			lastBackTime = System.currentTimeMillis();
            			Cocos2dxHelper.asyncRequest("{\"type\":50,\"value\":0}");		
            		}
            		// Back is reported as handled even inside the debounce window, so it never
            		// reaches other handlers.
            		flag = true;
            	}
            	return flag;
            }
        });
        
        mVideo = this;
        mContext = context;
        mRelativeLayout = layout;
    }

    public void removeVideo(int index) {
        if (mRelativeLayout != null) {
            // Acting only while a session is active keeps videoEvent(1) from firing a second time
            // after completion.
            if (isPlaying) {
                isPlaying = false;
                Jni.videoEvent(1);
                mRelativeLayout.removeView(mVideo);
            }
        }
    }

    public void playVideo(int index) {
        // The index is ignored; the source is always res/raw/video of the app's own package.
        setVideoURI(Uri.parse("android.resource://" + mContext.getPackageName() + "/raw/video"));
        setVisibility(View.VISIBLE);
        isPlaying = true;
        start();
    }

    @Override
    public boolean isPlaying() {
        return isPlaying;
    }

    public void onResume() {
        if (isPlaying) {
            // stopPlayback in onPause released the player, so the URI is set again before seeking
            // to the saved position.
            playVideo(0);
            mVideo.start();
            mVideo.seekTo(mPosition);
        }
    }

    public void onPause() {
        if (isPlaying) {
            mPosition = this.getCurrentPosition();
            this.stopPlayback();
        }
    }
}
