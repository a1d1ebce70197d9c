/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity, which is not part of this project: the
 * engine's GL view is not rebuilt. It shows a FrameLayout holding the engine's text-input
 * EditText, and getContext() returns the running activity, as the engine's does.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {

    private static Context sContext = null;
    private EditText mEditText;

    public static Context getContext() {
        return sContext;
    }

    public EditText getEditText() {
        return mEditText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        FrameLayout frameLayout = new FrameLayout(this);
        mEditText = new EditText(this);
        frameLayout.addView(mEditText, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(frameLayout);
    }
}
