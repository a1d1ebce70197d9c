package org.cocos2dx.jni;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Method;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Stands in for the engine's JNI calls: starts AppActivity, then calls Jni for each call in the
 * system property "calls" ("NAME|ARG|ARG;NAME|ARG"), runs the main looper, and prints the call and its reply.
 * What reaches the game's native side is printed by ShadowJni.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineExample {

    @Test
    public void run() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        // An unset or empty property splits to one empty entry, which is skipped; "a;;b" skips the
        // middle one.
        for (String call : System.getProperty("calls", "").split(";")) {
            if (call.isEmpty()) {
                continue;
            }
            // Limit -1 keeps trailing empty arguments: "NAME|" gives ["NAME", ""], one
            // empty-string argument.
            String[] parts = call.split("\\|", -1);
            Method method = find(parts[0], parts.length - 1);
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                String arg = parts[i + 1];
                // An int that is not a number throws; a boolean is true only for "true", ignoring
                // case.
                args[i] = types[i] == int.class ? Integer.valueOf(arg)
                        : types[i] == boolean.class ? (Object) Boolean.valueOf(arg) : arg;
            }
            System.out.println(call);
            // The null target means only static Jni methods can be called.
            Object reply = method.invoke(null, args);
            if (method.getReturnType() != void.class) {
                System.out.println("reply: " + reply);
            }
            // Runs queued main-thread work, so replies posted by this call print before the next
            // call.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Method find(String name, int arity) {
        for (Method method : Jni.class.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == arity) {
                return method;
            }
        }
        throw new IllegalArgumentException("no Jni." + name + " with " + arity + " arguments");
    }
}
