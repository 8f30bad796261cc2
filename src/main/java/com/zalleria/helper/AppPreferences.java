/*
 * Keeps one lazily built wrapper around a private SharedPreferences store, opened from
 * GlobalBuffer.appContext on the first getInstance call, so that context must be set before then.
 * Getters read straight from prefs with fixed defaults. Every setter writes through the single
 * shared editor and commits at once; putInt, putString and the merchant number and token setters
 * return the commit result, while putBoolean and setLogin drop it.
 */
package com.zalleria.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalleria.GlobalBuffer;
import com.zalleria.util.UserPreferences;

//helper class for get or store preferences
public final class AppPreferences {

    private static final String PREFERENCES_NAME = "Zalleria";

    private static AppPreferences instance;

    private SharedPreferences prefs;
    /**
     * Created once in the constructor and reused by every write, so values staged on it stay
     * pending until the next commit.
     */
    private SharedPreferences.Editor editor;
    
    private UserPreferences store;
    private AppPreferences(Context context) {
        prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Opens the second store too, which UserPreferences.getInstance() hands out from now on.
        UserPreferences.initialize(context);
        editor = prefs.edit();
    }

    public static AppPreferences getInstance() {
        // The first caller builds the instance; later calls return that same object.
        if (instance == null) {
            instance = new AppPreferences(GlobalBuffer.appContext);
        }

        return instance;
    }

    public final String getMerNo() {
        return getStringWithDefault("merno", "");
    }

    public final boolean setMerNo(String merNo) {
        return putString("merno", merNo);
    }

    public final String getToken() {
        return getStringWithDefault("token", "");
    }

    public final boolean setToken(String token) {
        return putString("token", token);
    }

    public final int getServer()
    {
        // Gives 0 when no "server" value has been stored yet.
        return prefs.getInt("server", 0);
    }

    public final String getString(String name) {
        return prefs.getString(name, "");
    }


    /**
     * The default is returned only when the key is absent, so a stored empty string comes back as
     * empty, not as the default.
     */
    public final String getStringWithDefault(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public final void setLogin(boolean login) {
        putBoolean("isLogin", login);
    }

    public final boolean putInt(String name, int content) {
        editor.putInt(name, content);
        // commit writes synchronously and returns false if the write to storage fails.
        return editor.commit();
    }

    public final boolean getBoolean(String name, boolean defaultValue) {
        return prefs.getBoolean(name, defaultValue);
    }

    public final void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public final boolean putString(String name, String content) {
        editor.putString(name, content);
        return editor.commit();
    }
}
