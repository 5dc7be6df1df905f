/*
 * Stores per-user app values (auth token, user info, phone numbers, store setup JSON, push token,
 * password digest) as strings in the private APP_SETTINGS preferences file, with one static getter
 * and setter per key. Every getter here returns the literal "no" when its key was never written,
 * so callers test for "no" rather than null. Every setter writes with commit(), which saves to
 * disk before returning, so a getter called right after sees the new value. The private
 * constructor keeps the class static-only.
 */
package com.velvorio.holders.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesManager {
    private static final String APP_SETTINGS         = "APP_SETTINGS";
    private static final String INFO_LOGIN           = "INFO_LOGIN";
    private static final String USUARIO_INFO         = "USUARIO_INFO";
    static SharedPreferences userInfo;
    static SharedPreferences.Editor editorInfo;

    private SharedPreferencesManager()
    {
    }

    /**
     * MODE_PRIVATE limits the file to this app, and Android caches the instance per file name, so
     * calling this on every access reuses one object instead of reopening the file.
     */
    private static SharedPreferences getSharedPreferences(Context ctx)
    {
        return ctx.getSharedPreferences(APP_SETTINGS, Context.MODE_PRIVATE);
    }
    /**
     * Opens USUARIO_INFO, a separate file from APP_SETTINGS, so keys written through the setters
     * here cannot be read through it.
     */
    private static SharedPreferences getSharedPreferencesInfo(Context ctx)
    {
        return ctx.getSharedPreferences(USUARIO_INFO, Context.MODE_PRIVATE);
    }


    public static String getAuth_token(Context ctx)
    {
        // A stored token that is literally "no" cannot be told apart from a missing one.
        return getSharedPreferences(ctx).getString("auth_token", "no");

    }
    public static void setAuth_token(Context ctx, String token)
    {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        // putString with a null value removes the key, so setAuth_token(ctx, null) makes
        // getAuth_token return "no" again.
        editor.putString("auth_token", token);
        editor.commit();
    }

    public static String getInfoUser(Context ctx)
    {
        return getSharedPreferences(ctx).getString("info_user", "no");

    }
    public static void setInfoUser(Context ctx, String info)
    {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putString("info_user", info);
        editor.commit();
    }
    public static String getTelUser(Context ctx)
    {
        return getSharedPreferences(ctx).getString("tel_user", "no");

    }
    public static void setTelUser(Context ctx, String info)
    {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putString("tel_user", info);
        editor.commit();
    }
    public static String getJsonSetupTienda(Context ctx)
    {
        return getSharedPreferences(ctx).getString("setup_tienda", "no");

    }
    public static void setJsonSetupTienda(Context ctx, String info)
    {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putString("setup_tienda", info);
        editor.commit();
    }

    public static String getTelTienda(Context ctx)
    {
        return getSharedPreferences(ctx).getString("tel_tienda", "no");

    }
    public static void setTelTienda(Context ctx, String info)
    {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putString("tel_tienda", info);
        editor.commit();

    }
    public static String getTokenPush(Context ctx)
    {
        return getSharedPreferences(ctx).getString("token_push", "no");

    }
    public static void setTokenPush(Context ctx, String info)
    {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        // This value is separate from Singleton's in-memory tokenPush; setting one does not update
        // the other.
        editor.putString("token_push", info);
        editor.commit();

    }

    /**
     * Same "no" default as the other keys, so an unset password reads as the literal string "no".
     * Only the password's md5 is stored, never the password itself.
     */
    public static String getPass(Context ctx)
    {
        return getSharedPreferences(ctx).getString("password", "no");

    }
    public static void setPass(Context ctx, String info)
    {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        // getPass returns what Utils.md5 produced, so a check must run the candidate through
        // Utils.md5 before comparing.
        editor.putString("password", Utils.md5(info));
        editor.commit();

    }
}
