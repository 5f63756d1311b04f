package com.zallalio.repartomercadito.application;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, in one SharedPreferences file. The constructor only keeps the context, since
 * activities create this as a field before they have a base context; every static helper then
 * reads through the last context given. Defaults: 0, false and "ND".
 */
public class SPClass {

    private static final String PREFERENCES = "RepartoMercadito";
    private static Context context;

    public SPClass(Context context) {
        SPClass.context = context;
    }

    public static Context getContext() {
        return context;
    }

    private static SharedPreferences sp() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static int intGetSP(String key) {
        return sp().getInt(key, 0);
    }

    public static void intSetSP(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static boolean boolGetSP(String key) {
        return sp().getBoolean(key, false);
    }

    public static void boolSetSP(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static String strGetSP(String key) {
        return sp().getString(key, "ND");
    }

    public static void strSetSP(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static void deleteSP(String key) {
        sp().edit().remove(key).apply();
    }
}
