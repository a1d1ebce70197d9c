/*
 * Stand-in for the game's native library, which is not part of this project: a Robolectric shadow
 * of Jni's native methods. Each call is printed and kept in order, so that a test or the example
 * can read what reached the game.
 */
package org.cocos2dx.jni;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Jni.class)
public class ShadowJni {

    public static final List<String> calls = new ArrayList<String>();

    @Implementation
    protected static void asyncResponse(String jniQuery) {
        reached("asyncResponse " + jniQuery);
    }

    @Implementation
    protected static void videoEvent(int event) {
        reached("videoEvent " + event);
    }

    private static void reached(String call) {
        System.out.println("native: " + call);
        calls.add(call);
    }
}
