/*
 * Thin wrapper over the private SharedPreferences file LightControl (mode 0), giving typed put,
 * get and remove calls plus a one-time default setup. The Context lives in a static field, so the
 * instance constructed last supplies it to every instance, and calls made before any construction
 * fail on a null context.
 */
package com.norvabex.stucchi.aagLightapp;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesStore {

    static Context context;

    public PreferencesStore(Context context){
        PreferencesStore.context = context;
    }

    /**
     * Runs only while VERSION_PREFERENCES is absent. It clears the whole file, then writes the
     * version marker and the defaults, so later calls leave user changes alone. Exceptions are
     * swallowed.
     */
    public void initDefaults(){
        SharedPreferences pref = context.getSharedPreferences("LightControl", 0);
        try {
            if(pref.getString("VERSION_PREFERENCES", null)==null) {
                pref.edit().clear().commit();
                putString("VERSION_PREFERENCES","V0.1");
                putString("NETWORK_START","");
                putString("CUSTOMER_PASSWORD","");
                putBoolean("NETWORK_MENU_EXPANDEBLE",false);
                putBoolean("TUTORIAL_PREFERENCES",true);
                putInt("NETWORK_ASSOCIATED",0);
                putInt("SCENE_ASSOCIATED",0);
                putInt("FRAGMENT_SELECTED",0);
            }
        }catch(Exception e){

        }

    }

    public void putInt(String keyName, int value){
        SharedPreferences pref = context.getSharedPreferences("LightControl", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(keyName, value);
        // apply schedules a background write and commit then writes synchronously on the caller's
        // thread; each put method uses this same pair.
        editor.apply();
        editor.commit();
    }
    public void putString(String keyName, String value){
        SharedPreferences pref = context.getSharedPreferences("LightControl", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(keyName, value);
        editor.apply();
        editor.commit();
    }
    public void putBoolean(String keyName, boolean value){
        SharedPreferences pref = context.getSharedPreferences("LightControl", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(keyName, value);
        editor.apply();
        editor.commit();
    }

    /**
     * Absent keys read as false here, as 0 in getInt2 and as an empty string in getString2.
     */
    public boolean getBoolean2(String keyName) {
        boolean rVal;
        SharedPreferences pref = context.getSharedPreferences("LightControl", 0);
        rVal = pref.getBoolean(keyName, false);
        return rVal;
    }
    public int getInt2(String keyName) {
        int rVal;
        SharedPreferences pref = context.getSharedPreferences("LightControl", 0);
        rVal = pref.getInt(keyName, 0);
        return rVal;
    }

    public String getString2(String keyName) {
        String rVal;
        SharedPreferences pref = context.getSharedPreferences("LightControl", 0);
        rVal = pref.getString(keyName, "");
        return rVal;
    }
    public void removeKey(String keyName){
        SharedPreferences pref = context.getSharedPreferences("LightControl", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(keyName);
        editor.commit();
        editor.apply();
    }
}
