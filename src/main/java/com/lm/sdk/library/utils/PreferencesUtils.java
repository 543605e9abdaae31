/*
 * Reads and writes typed values in one private SharedPreferences file named by PREFERENCE_NAME.
 * Every call reopens that file from LmLibrary.getContext(), so that context must be ready before
 * any method here runs. Writes go through commit(), which blocks until the value is stored.
 * putObject stores objects as Base64 text of their Java serialization, and getObject restores
 * them. The last four methods wrap two fixed keys in typed accessors.
 */
package com.lm.sdk.library.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Base64;

import com.lm.sdk.library.LmLibrary;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

@SuppressLint("NewApi")
public class PreferencesUtils {

    /**
     * Public and not final, so changing it sends every later read and write to a different
     * preference file.
     */
    public static String PREFERENCE_NAME = "YtFrame";

    public static final String TH_DIRECTIVES = "2thDirectives";
    public static final String IS_HID_DEVICE = "IS_HID_DEVICE";


    public static boolean putString(String key, String value) {
        // Each put opens its own editor and commits a single key.
        SharedPreferences orginSettings = LmLibrary.getContext().getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        Editor editor = orginSettings.edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread and returns false if the write fails.
        return editor.commit();
    }

    public static boolean putLong(String key, long value) {
        SharedPreferences orginSettings = LmLibrary.getContext().getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        Editor editor = orginSettings.edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    public static boolean putInt(String key, int value) {
        SharedPreferences orginSettings = LmLibrary.getContext().getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        Editor editor = orginSettings.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    public static boolean putFloat(String key, float value) {
        SharedPreferences orginSettings = LmLibrary.getContext().getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        Editor editor = orginSettings.edit();
        editor.putFloat(key, value);
        return editor.commit();
    }

    public static boolean putBoolean(String key, boolean value) {
        SharedPreferences orginSettings = LmLibrary.getContext().getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        Editor editor = orginSettings.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    /**
     * 针对复杂类型存储<对象>
     */
    public static void putObject(String key, Object object) {
        // The object graph must be Serializable; otherwise writeObject throws
        // NotSerializableException, an IOException, which is printed and nothing is stored.
        SharedPreferences orginSettings = LmLibrary.getContext().getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        Editor editor = orginSettings.edit();
        // 创建字节输出流
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 创建对象输出流，并封装字节流
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(baos);
            // 将对象写入字节流
            oos.writeObject(object);
            // 将字节流编码成base64的字符串
            String productBase64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            editor.putString(key, productBase64);
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // The finally block closes both streams even when serialization fails; closing a
                // ByteArrayOutputStream does not affect bytes already taken from it.
                baos.close();
                if (oos != null) {
                    oos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 针对复杂类型获取<对象>
     */
    @SuppressWarnings("unchecked")
    public static <T> T getObject(String key, Class<T> type) {
        // Returns null when the key is absent or when deserialization fails with one of the caught
        // exceptions.
        SharedPreferences preferences = LmLibrary.getContext().getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        // A missing key returns null straight away, without decoding.
        if (preferences.contains(key)) {
            String productBase64 = preferences.getString(key, null);
            Object object = null;
            // Text under the key that putObject did not write can make Base64.decode throw
            // IllegalArgumentException, which is not caught here.
            byte[] base64 = Base64.decode(productBase64, Base64.DEFAULT);

            ByteArrayInputStream bais = new ByteArrayInputStream(base64);
            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(bais);
                // 读取对象
                object = ois.readObject();
                // The cast is unchecked, so a stored object of another type surfaces as
                // ClassCastException where the caller assigns the result.
                return (T) object;
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    bais.close();
                    if (ois != null) {
                        ois.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return null;
    }


    public static String getString(String key) {
        // The one-argument getters supply defaults: missing strings read as empty, numbers as -1
        // and booleans as false.
        return getString(key, "");
    }

    public static String getString(String key, String defaultValue) {
        SharedPreferences orginSettings = LmLibrary.getContext().getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        return orginSettings.getString(key, defaultValue);
    }

    public static long getLong(String key) {
        return getLong(key, -1);
    }

    public static long getLong(String key, long defaultValue) {
        SharedPreferences orginSettings = LmLibrary.getContext().getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        return orginSettings.getLong(key, defaultValue);
    }

    public static int getInt(String key) {
        return getInt(key, -1);
    }

    public static int getInt(String key, int defaultValue) {
        SharedPreferences orginSettings = LmLibrary.getContext().getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        return orginSettings.getInt(key, defaultValue);
    }

    public static float getFloat(String key) {
        return getFloat(key, -1);
    }

    public static float getFloat(String key, float defaultValue) {
        SharedPreferences orginSettings = LmLibrary.getContext().getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        return orginSettings.getFloat(key, defaultValue);
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences orginSettings = LmLibrary.getContext().getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        return orginSettings.getBoolean(key, defaultValue);
    }

    public static void clear() {
        SharedPreferences orginSettings = LmLibrary.getContext().getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        Editor editor = orginSettings.edit();
        // Logs first; clear then commit removes every key in this preference file and nothing
        // outside it.
        Logger.show("卸载后删除","卸载后删除");
        editor.clear();
        editor.commit();
    }

    public static int getThDirectives() {
        // Returns -1 when the key was never stored.
        return getInt(TH_DIRECTIVES);
    }

    public static void setThDirectives(int bit) {
        putInt(TH_DIRECTIVES, bit);
    }

    public static String getISHidDevice() {
        // Returns an empty string when the key was never stored.
        return getString(IS_HID_DEVICE);
    }

    public static void setIsHidDevice(String data) {
        putString(IS_HID_DEVICE, data);
    }

}
