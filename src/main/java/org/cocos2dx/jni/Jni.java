/*
 * Answers JSON-encoded queries from native game code with hand-built JSON strings, and offers
 * file, text-measuring and video helpers. syncRequest reads the query's "type" and returns device,
 * network or memory details, building them by concatenation into the shared static field ret.
 * asyncRequest and the video methods hand off to Cocos2dxHelper, while asyncResponse and
 * videoEvent are native entry points into the engine. cutText and calTextLen share getPaint for
 * measuring. The file helpers wrap java.io.File and answer {"value":1} or {"value":0}.
 */
package org.cocos2dx.jni;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxTypefaces;
import org.json.JSONObject;
import org.json.JSONTokener;

public
class Jni
{
    /**
     * These static fields keep the last activity, services and result fetched, so concurrent
     * syncRequest calls share and overwrite them.
     */
    private static Activity          activity          = null;
    private static ActivityManager   activityManager   = null;
    private static ActivityManager.MemoryInfo memoryInfo = null;
    private static ConnectivityManager  connectivityManager = null;
    private static NetworkInfo          networkInfo        = null;
    private static String            ret               = null;
    private static PackageInfo        packageInfo      = null;
    
    /**
     * A parse failure, a missing "type" key or a type outside 1 to 5 all end at the final
     * {"value":0}.
     */
    public static
    String syncRequest(String 
                       jniQuery)
    {
        try
        {
            JSONTokener token = new JSONTokener(jniQuery);
            // The cast throws ClassCastException when the query is not a JSON object, for example
            // an array, and the catch below turns that into {"value":0}.
            JSONObject parser = (JSONObject)token.nextValue();
                        
            switch (parser.getInt("type"))
            {
                case 1:
                {
                    activity = (Activity)Cocos2dxActivity.getContext();
                    
                    // Type 1 appends fields one by one; string values are wrapped in quotes as-is,
                    // and numbers and booleans are appended bare.
                    Jni.ret = "{\"value\":1";
                    Jni.ret += ",\"version\":\""+Build.VERSION.RELEASE+"\"";
                    Jni.ret += ",\"model\":\""+Build.MODEL+"\"";
                    TelephonyManager tm = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
                    Jni.ret += ",\"udid\":\""+tm.getDeviceId()+"\"";
                    
                    DisplayMetrics dm = new DisplayMetrics();
                    activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                    // Width and height are quoted, so the caller receives them as strings, unlike
                    // the bare numeric sdAvailaleSize below.
                    Jni.ret += ",\"width\":\""+dm.widthPixels+"\"";
                    Jni.ret += ",\"height\":\""+dm.heightPixels+"\"";

                    Jni.ret += ",\"sdIsExist\":"+Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
                    File path = Environment.getExternalStorageDirectory();
                    Jni.ret += ",\"sdPath\":\""+path.toString() + "/" + "\"";
                    StatFs stat = new StatFs(path.getPath());
                    long blockSize = stat.getBlockSize();
                    long availableBlocks = stat.getAvailableBlocks();
					// Free bytes are block size times free blocks, for example 4096 * 1000 =
					// 4096000.
					Jni.ret += ",\"sdAvailaleSize\":"+blockSize * availableBlocks; 

					Jni.ret += ",\"name\":\"facebook\"";

                    Jni.ret += ",\"channel\":\"1001\"";
                    Jni.ret += ",\"loginid\":1001";
                    Jni.ret += ",\"payid\":1001";
                    
                    connectivityManager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                    networkInfo = connectivityManager.getActiveNetworkInfo();
                    
                    // net is "wifi" on Wi-Fi, the SIM operator code on mobile data, and the text
                    // "null" with no active network or any other network type.
                    if(networkInfo != null)
                    {
                        if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                        {
                            Jni.ret += ",\"net\":\"wifi\"";
                        }
                        else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) 
                        {
                            String simOperator = tm.getSimOperator();
                            if (simOperator != null) 
                            {
                                Jni.ret += ",\"net\":\""+simOperator+"\"";
                            }
                            else
                            {
                                Jni.ret += ",\"net\":\"null\"";
                            }
                        } 
                        else 
                        {
                            Jni.ret += ",\"net\":\"null\"";
                        }
                    }
                    else
                    {
                        Jni.ret += ",\"net\":\"null\"";
                    }
                    Jni.ret += ",\"jiqian\":\"1\"";
                    
                    // If getPackageInfo throws, the outer catch answers {"value":0} and the partly
                    // built ret is discarded.
                    packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                    Jni.ret += ",\"versionName\":\""+packageInfo.versionName+"\"";
                    
                    Jni.ret += ",\"uuid\":\"null\"";
                    Jni.ret += ",\"currency\":\"USD\"";
                    Jni.ret += ",\"platform\":\"ANDROID\"";
                    
                    Jni.ret += "}";
                    
                    return Jni.ret;
                }
                case 2:
                    {
                        activity = (Activity)Cocos2dxActivity.getContext();
                        connectivityManager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                        networkInfo = connectivityManager.getActiveNetworkInfo();
                        // getActiveNetworkInfo returns null when there is no default network,
                        // which is reported as not available.
                        if(networkInfo != null)
                        {
                            return "{\"value\":1,\"isAvailable\":"+networkInfo.isAvailable()+"}";
                        }
                        else
                        {
                            return "{\"value\":1,\"isAvailable\":false}";
                        }
                    }
                case 3:
                {
                    String lineString;
                    // Only the first line of /proc/meminfo is read, which on Linux is the total,
                    // such as "MemTotal:  3911540 kB"; the 8-character buffer affects only
                    // buffering.
                    try (BufferedReader br = new BufferedReader(new FileReader("/proc/meminfo"), 8))
                    {
                        lineString = br.readLine();
                    }
                    
                    activity = (Activity)Cocos2dxActivity.getContext();
                    activityManager = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
                    memoryInfo = new ActivityManager.MemoryInfo();

                    activityManager.getMemoryInfo(memoryInfo);
                    
                    Jni.ret = "{\"value\":1";
                    // availMem and threshold are in bytes; dividing by 1024 gives kB, the same
                    // unit as memTotal.
                    Jni.ret += ",\"memAvail\":"+(memoryInfo.availMem/1024);
                    Jni.ret += ",\"memLimit\":"+(memoryInfo.threshold/1024);
                    if(lineString != null)
                    {
                        // For "MemTotal:  3911540 kB" the text between the colon and the 'k' trims
                        // to 3911540; a line with no 'k' makes substring throw, and the whole
                        // request answers {"value":0}.
                        int i1 = lineString.indexOf(':');
                        int i2= lineString.indexOf('k');
                        Jni.ret += ",\"memTotal\":"+lineString.substring(i1 + 1, i2).trim();
                    }
                    else
                    {
                        Jni.ret += ",\"memTotal\":0";
                    }

                    Jni.ret += "}";
                    return Jni.ret;
                }
                // Types 4 and 5 return fixed replies without reading any device state.
                case 4:
                    
                    return "{\"value\":\"null\"}";
                    
                case 5:

                    return "{\"value\":0,\"color\":false,\"r\":0,\"g\":0,\"b\":0,\"a\":0,\"second\":0,\"file\":\"sdk.png\"}";
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Reached after any caught exception and for any type the switch does not handle.
        return "{\"value\":0}";
    }
    
    public static
    void asyncRequest(String 
                      jniQuery)
    {
        // Nothing is returned here.
        Cocos2dxHelper.asyncRequest(jniQuery);
    }
    
    /**
     * Implemented in native code; calling it before the native library has registered it throws
     * UnsatisfiedLinkError.
     */
    public static
    native
    void asyncResponse(String 
                       jniQuery);

    public static
    void setEditTextHeight(int height)
    {
        Cocos2dxHelper.setEditTextHeight(height);
    }

    //文字裁剪
    public static String cutText(String text, int width, String fontName,
            int textSize) {
        // 测量使用的Paint
        Paint paint = getPaint(fontName, textSize);
        // Prefixes of growing length are measured until one is wider than width, and the text is
        // cut to the previous prefix; with width 50 and prefix widths 20, 40, 60 the first two
        // characters remain, and text that fits is returned unchanged.
        int textLength = text.length();

        for (int i = 1; i <= textLength; i++) {
            // Rounding up means a prefix measuring 50.2 counts as 51 and is cut when width is 50.
            int tempWidth = (int) FloatMath.ceil(paint.measureText(text, 0, i));
            if (tempWidth > width) {
                text = text.substring(0, i - 1);
                break;
            }
        }
        return text;
    }

    //获取字符串长度
    public static float calTextLen(String text,String fontName, int textSize){
        Paint paint = getPaint(fontName, textSize);
        // The width is unrounded, in pixels at the given text size.
        return paint.measureText(text, 0, text.length());
    }

    private static Paint getPaint(String fontName, int textSize) {
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        // Only names ending in ".ttf" are loaded as font files through Cocos2dxTypefaces; any
        // other name is used as a family name for Typeface.create.
        if (fontName.endsWith(".ttf")) {
            try {
                Typeface typeFace = Cocos2dxTypefaces.get(
                        Cocos2dxActivity.getContext(), fontName);
                paint.setTypeface(typeFace);

            } catch (Exception e) {
                Log.e("Cocos2dxBitmap", "error to create ttf type face: "
                        + fontName);

                // The file may not find, use system font.
                paint.setTypeface(Typeface.create(fontName, Typeface.NORMAL));
            }
        } else {
            paint.setTypeface(Typeface.create(fontName, Typeface.NORMAL));
        }
        // Left alignment keeps measurement starting at x = 0.
        paint.setTextAlign(Paint.Align.LEFT);
        return paint;
    }
    
    
    public static String getFileInfo(String path) 
{
        try
        {
          
            // For a directory, File.length returns an unspecified value, so "size" is meaningful
            // only for plain files.
            File file = new File(path);
            
            boolean exists = file.exists();
            
            String ret = "{\"value\":1,\"exists\":"+exists;
            
            if(exists)
            {
                ret += ",\"size\":"+file.length();
                if(file.isDirectory())
                {
                    ret += ",\"dir\":true";
                }
                else
                {
                    ret += ",\"dir\":false";
                }
            }
            else
            {
                ret += ",\"size\":0";
                ret += ",\"dir\":false";
            }
            ret += "}";
            return ret;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return "{\"value\":0}";
        }
    }
    
    
    public static String createFile(String path, boolean dir) 
    {
        try
        {
            File createFile = new File(path);
            // mkdir creates only the last path element, and the boolean results of mkdir and
            // createNewFile are not checked, so {"value":1} only means nothing threw.
            if(dir)
            {
                createFile.mkdir();
            }
            else
            {
                createFile.createNewFile();
            }
            return "{\"value\":1}";
        }
        catch(Exception e) 
        {
            e.printStackTrace();
            return "{\"value\":0}";
        }
    }
	
    public static String deleteFile(String path) 
    {
        try
        {
            File delFile = new File(path);
            // Handles plain files and directories alike; a path that does not exist is left alone
            // and still answers {"value":1}.
            deleteDirectory(delFile);
            return "{\"value\":1}";
        }
        catch(Exception e) 
        {
            e.printStackTrace();
            return "{\"value\":0}";
        }
    }

    /**
     * Deletes depth-first, removing every child before its parent because File.delete fails on a
     * non-empty directory; listFiles returns null on an I/O error, and then only a direct delete
     * is tried.
     */
    public static void deleteDirectory(File file)
    {
        if(file.isFile())
        {
            file.delete();
        }
        else if(file.isDirectory())
        {
            File[] childFile = file.listFiles();
            if(childFile == null || childFile.length == 0)
            {
                file.delete();//立即删除空文件夹
                return;
            }
            for(File f : childFile)
            {
                deleteDirectory(f);//递归，删除子文件和文件夹
            }
            file.delete();//立即删除文件夹
        }
    }
    
    
    /**
     * Renames oldName to newName, so the second argument is the source. The boolean result of
     * renameTo is ignored.
     */
    public static String renameFile(String newName, String oldName) 
    {  
        try  
        {  
            File oldPath = new File(oldName); 
            File newPath = new File(newName); 
            oldPath.renameTo(newPath); 

            return "{\"value\":1}";
        }  
        catch(Exception e)  
        { 
            e.printStackTrace();
            return "{\"value\":0}";
        } 
    }

    
    /**
     * Implemented in native code; Cocos2dxVideo calls it with 1 when playback completes or the
     * video is removed.
     */
    public static native void  videoEvent(int event);
    
    /**
     * The index is passed through unchanged to Cocos2dxHelper.
     */
    public static void playVideo(int index) {
		Cocos2dxHelper.playVideo(index);
	}
    
    public static void removeVideo(int index) {
    	Cocos2dxHelper.removeVideo(index);
	}
    
}
