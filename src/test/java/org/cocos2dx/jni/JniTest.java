/*
 * These Robolectric tests run Jni's Java-side requests against a freshly set-up AppActivity. They
 * cover syncRequest replies by type, text measuring and cutting, and file queries and changes
 * inside a temporary folder. Expected replies are compared as exact strings, so key order and
 * number formatting are part of what is checked.
 */
package org.cocos2dx.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JniTest {

    /**
     * Provides a fresh folder for each test and removes it afterwards, so file tests never see
     * leftovers from one another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private AppActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void deviceInfoCarriesManifestVersionAndScreen() throws Exception {
        // Type 1 reports the version name from the manifest and the display size in pixels as
        // strings.
        JSONObject info = new JSONObject(Jni.syncRequest("{\"type\":1}"));
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        assertEquals(1, info.getInt("value"));
        assertEquals("1.0", info.getString("versionName"));
        assertEquals(String.valueOf(dm.widthPixels), info.getString("width"));
        assertEquals(String.valueOf(dm.heightPixels), info.getString("height"));
    }

    @Test
    public void networkAvailabilityFollowsActiveNetwork() {
        assertEquals("{\"value\":1,\"isAvailable\":true}", Jni.syncRequest("{\"type\":2}"));
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the same query reports isAvailable false.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("{\"value\":1,\"isAvailable\":false}", Jni.syncRequest("{\"type\":2}"));
    }

    @Test
    public void memoryIsReportedInKilobytes() throws Exception {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // Values are given in bytes and reported in kilobytes, so 2147483648 / 1024 gives 2097152
        // for memAvail and 1048576 / 1024 gives 1024 for memLimit.
        memoryInfo.availMem = 2147483648L;
        memoryInfo.threshold = 1048576L;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);
        // memTotal comes from the first line of /proc/meminfo with every non-digit stripped, so
        // the test reads the same file to build its expected value.
        String first = new BufferedReader(new FileReader("/proc/meminfo")).readLine();
        String memTotal = first.replaceAll("[^0-9]", "");

        assertEquals("{\"value\":1,\"memAvail\":2097152,\"memLimit\":1024,\"memTotal\":" + memTotal + "}",
                Jni.syncRequest("{\"type\":3}"));
    }

    @Test
    public void fixedAndFailedRepliesOfSyncRequest() {
        // Type 4 returns the word null as a string, and type 5 returns a fixed reply whose file
        // field is sdk.png.
        assertEquals("{\"value\":\"null\"}", Jni.syncRequest("{\"type\":4}"));
        assertEquals("{\"value\":0,\"color\":false,\"r\":0,\"g\":0,\"b\":0,\"a\":0,\"second\":0,\"file\":\"sdk.png\"}",
                Jni.syncRequest("{\"type\":5}"));
        // An unknown type and input that is not JSON both fall back to value 0.
        assertEquals("{\"value\":0}", Jni.syncRequest("{\"type\":9}"));
        assertEquals("{\"value\":0}", Jni.syncRequest("not json"));
    }

    @Test
    public void textIsCutToTheWidthThatFits() {
        // Rounding the measured width up guarantees that "Hello" itself fits inside it.
        int width = (int) Math.ceil(Jni.calTextLen("Hello", "sans-serif", 20));
        assertTrue(width > 0);
        assertEquals("Hello", Jni.cutText("Hello", width, "sans-serif", 20));
        // The space and the rest of "Hello world" would go past the width, so the cut stops after
        // "Hello".
        assertEquals("Hello", Jni.cutText("Hello world", width, "sans-serif", 20));
        // A .ttf that is not in the assets falls back to Typeface.create.
        assertTrue(Jni.calTextLen("Hello", "missing.ttf", 20) > 0);
        // A font that falls back gives the same cut here, since the width was measured with
        // sans-serif.
        assertEquals("Hello", Jni.cutText("Hello world", width, "missing.ttf", 20));
    }

    @Test
    public void fileInfoOfFileDirectoryAndMissingPath() throws Exception {
        File file = tmp.newFile("a.txt");
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        assertEquals("{\"value\":1,\"exists\":true,\"size\":3,\"dir\":false}", Jni.getFileInfo(file.getPath()));
        // A directory's size depends on the file system, so only the dir flag is checked.
        assertTrue(Jni.getFileInfo(tmp.getRoot().getPath()).endsWith(",\"dir\":true}"));
        // A missing path reports exists false with size 0.
        assertEquals("{\"value\":1,\"exists\":false,\"size\":0,\"dir\":false}",
                Jni.getFileInfo(new File(tmp.getRoot(), "none").getPath()));
    }

    @Test
    public void filesAreCreatedDeletedAndRenamed() throws Exception {
        File dir = new File(tmp.getRoot(), "dir");
        File file = new File(dir, "file");
        // The directory must be created first because the file lies inside it, and the flag
        // selects directory over file.
        assertEquals("{\"value\":1}", Jni.createFile(dir.getPath(), true));
        assertEquals("{\"value\":1}", Jni.createFile(file.getPath(), false));
        assertTrue(dir.isDirectory());
        assertTrue(file.isFile());

        File renamed = new File(dir, "renamed");
        // The new path comes first and the old path second.
        assertEquals("{\"value\":1}", Jni.renameFile(renamed.getPath(), file.getPath()));
        assertTrue(renamed.isFile());
        assertFalse(file.exists());

        // The directory gets a non-empty subfolder, so deleteFile must remove it recursively to
        // succeed.
        assertTrue(new File(dir, "sub").mkdir());
        assertTrue(new File(dir, "sub/inner").createNewFile());
        assertEquals("{\"value\":1}", Jni.deleteFile(dir.getPath()));
        assertFalse(dir.exists());
    }
}
