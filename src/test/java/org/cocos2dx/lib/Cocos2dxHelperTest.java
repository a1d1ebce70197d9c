/*
 * These Robolectric tests drive Cocos2dxHelper through Jni's entry points while ShadowJni records
 * what reaches the native side. Each test clears that shared record and then builds a new
 * activity. idle() drains the main looper so that posted work runs, which means a check made
 * before idling sees only what ran synchronously. Video tests find the overlay as the last child
 * of the content view and the video as that overlay's first child.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.Collections;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.jni.Jni;
import org.cocos2dx.jni.ShadowJni;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class Cocos2dxHelperTest {

    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    @Before
    public void setUp() {
        // The record is a static list that outlives each test, so it is emptied before setup adds
        // anything.
        ShadowJni.calls.clear();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void asyncQueriesReachNativeSideLaterInOrder() {
        Jni.asyncRequest("{\"type\":7}");
        Jni.asyncRequest("{\"type\":8,\"value\":1}");
        // Both queries are still queued on the looper at this point.
        assertEquals(Collections.emptyList(), ShadowJni.calls);
        idle();
        assertEquals(Arrays.asList("asyncResponse {\"type\":7}", "asyncResponse {\"type\":8,\"value\":1}"),
                ShadowJni.calls);
    }

    @Test
    public void editTextTakesTheGivenHeight() {
        Jni.setEditTextHeight(120);
        idle();
        // The resize only takes effect once idle runs the posted work and the layout pass.
        assertEquals(120, activity.getEditText().getHeight());
    }

    private Cocos2dxVideo playVideo() {
        Jni.playVideo(0);
        idle();
        ViewGroup layout = (ViewGroup) activity.findViewById(android.R.id.content);
        // The overlay is the view addContentView appended last, and its first child is the video
        // created by this playVideo.
        ViewGroup videoLayout = (ViewGroup) layout.getChildAt(layout.getChildCount() - 1);
        return (Cocos2dxVideo) videoLayout.getChildAt(0);
    }

    @Test
    public void playedVideoStartsWithRawVideoAndLeavesOnCompletion() {
        Cocos2dxVideo video = playVideo();
        ShadowVideoView shadow = shadowOf(video);
        // The URI names the raw resource called video inside the app's package.
        assertEquals("android.resource://org.cocos2dx.cpp/raw/video", shadow.getVideoURIString());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        assertEquals(View.VISIBLE, video.getVisibility());
        assertTrue(video.isPlaying());

        // Calling the completion listener directly stands in for playback ending. The video sends
        // event 1 and detaches itself.
        shadow.getOnCompletionListener().onCompletion(null);
        assertEquals(Arrays.asList("videoEvent 1"), ShadowJni.calls);
        assertNull(video.getParent());
    }

    @Test
    public void removedVideoNotifiesOnce() {
        Cocos2dxVideo video = playVideo();
        Jni.removeVideo(0);
        // The second removal finds the video already gone and sends no further event.
        Jni.removeVideo(0);
        idle();
        assertEquals(Arrays.asList("videoEvent 1"), ShadowJni.calls);
        assertNull(video.getParent());
    }

    @Test
    public void backKeyTellsTheGameOncePerHalfSecond() {
        Cocos2dxVideo video = playVideo();
        // Both presses are consumed, but the second comes within half a second of the first, so
        // only one type 50 query is posted.
        assertTrue(video.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(video.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        idle();
        assertEquals(Arrays.asList("asyncResponse {\"type\":50,\"value\":0}"), ShadowJni.calls);
    }

    @Test
    public void pauseStopsTheVideoAndResumeSeeksBack() {
        Cocos2dxVideo video = playVideo();
        ShadowVideoView shadow = shadowOf(video);
        video.seekTo(400);
        // Pausing the activity stops the video through AppActivity and Cocos2dxHelper.
        controller.pause();
        assertEquals(ShadowVideoView.STOP, shadow.getCurrentVideoState());
        video.seekTo(0); // the shadow keeps its position through stopPlayback; a real player does not
        controller.resume();
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        // Resume restarts playback at the position saved at pause, 400, not at the 0 set after
        // stopping.
        assertEquals(400, video.getCurrentPosition());
    }
}
