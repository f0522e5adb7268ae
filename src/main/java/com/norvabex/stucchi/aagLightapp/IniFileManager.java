/*
 * Keeps one shared Properties object backed by AAGLight/aaglight03.ini on external storage.
 * createIniFile is the entry point: if the file exists it only loads it, and otherwise it writes
 * the current properties as a placeholder file, loads that back, fills in a full set of default
 * keys and writes the file again. loadIniFile merges the file's entries into the shared object and
 * can be called on its own once the file exists. Both methods report failure through their boolean
 * result and print the I/O message instead of throwing.
 */
package com.norvabex.stucchi.aagLightapp;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class IniFileManager {

    /**
     * Every caller of this class shares this object. Loading only adds or overwrites keys, so
     * entries from an earlier load or set stay until something replaces them.
     */
    public static Properties properties = new Properties();

    /**
     * Returns false only when the placeholder file cannot be created, written or closed. A failed
     * load of an existing file, or a failed final write of the defaults, still returns true.
     */
    public static boolean createIniFile() {
        boolean result=true;
        File aagLight = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "AAGLight");
        // The boolean from mkdir is ignored. It is false both when the folder already exists and
        // when the folder cannot be made; in the second case the later FileOutputStream fails and
        // the method returns false.
        aagLight.mkdir();
        String path = aagLight + "/" + "aaglight03.ini";
        File configFile = new File(path);
        // For an existing file only the load happens and the defaults below are not applied, so
        // keys missing from an older file stay missing.
        if (configFile.exists()) {
            loadIniFile();
        }
        // This is a second check rather than an else. Loading does not remove the file, so an
        // existing file still skips this block.
        if (!configFile.exists()) {
            // Same path as configFile, built a second time from the same pieces.
            File configFile2 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "AAGLight" + "/" + "aaglight03.ini");
            try {
                // Writes whatever the shared properties hold at this moment, which is empty only
                // if nothing has been loaded or set yet, so that loadIniFile below finds a
                // readable file.
                FileOutputStream emptyOut = new FileOutputStream(configFile2);
                try {
                    properties.store(emptyOut, null);
                } finally {
                    // Closing in finally releases the file handle even when store throws; that
                    // exception then reaches the outer catch.
                    emptyOut.close();
                }

                // The result is not checked. On failure the error is printed, and the defaults are
                // still set and written.
                loadIniFile();
                // Stored under the key IniVersion as a literal string.
                String iniVersion="V.02.";
                properties.setProperty("IniVersion",iniVersion);
                // Starts the device counter at 0 and opens 33 device slots numbered 1 to 33. Each
                // slot has the four keys mac_n, Name_n, AppV_n and FwV_n, all set to the string 0,
                // so a slot added here needs all four keys.
                properties.setProperty("macAddrCounter", "0");
                properties.setProperty("mac_1", "0");
                properties.setProperty("Name_1", "0");
                properties.setProperty("AppV_1", "0");
                properties.setProperty("FwV_1", "0");

                properties.setProperty("mac_2", "0");
                properties.setProperty("Name_2", "0");
                properties.setProperty("AppV_2", "0");
                properties.setProperty("FwV_2", "0");

                properties.setProperty("mac_3", "0");
                properties.setProperty("Name_3", "0");
                properties.setProperty("AppV_3", "0");
                properties.setProperty("FwV_3", "0");

                properties.setProperty("mac_4", "0");
                properties.setProperty("Name_4", "0");
                properties.setProperty("AppV_4", "0");
                properties.setProperty("FwV_4", "0");

                properties.setProperty("mac_5", "0");
                properties.setProperty("Name_5", "0");
                properties.setProperty("AppV_5", "0");
                properties.setProperty("FwV_5", "0");

                properties.setProperty("mac_6", "0");
                properties.setProperty("Name_6", "0");
                properties.setProperty("AppV_6", "0");
                properties.setProperty("FwV_6", "0");

                properties.setProperty("mac_7", "0");
                properties.setProperty("Name_7", "0");
                properties.setProperty("AppV_7", "0");
                properties.setProperty("FwV_7", "0");

                properties.setProperty("mac_8", "0");
                properties.setProperty("Name_8", "0");
                properties.setProperty("AppV_8", "0");
                properties.setProperty("FwV_8", "0");

                properties.setProperty("mac_9", "0");
                properties.setProperty("Name_9", "0");
                properties.setProperty("AppV_9", "0");
                properties.setProperty("FwV_9", "0");

                properties.setProperty("mac_10", "0");
                properties.setProperty("Name_10", "0");
                properties.setProperty("AppV_10", "0");
                properties.setProperty("FwV_10", "0");

                properties.setProperty("mac_11", "0");
                properties.setProperty("Name_11", "0");
                properties.setProperty("AppV_11", "0");
                properties.setProperty("FwV_11", "0");

                properties.setProperty("mac_12", "0");
                properties.setProperty("Name_12", "0");
                properties.setProperty("AppV_12", "0");
                properties.setProperty("FwV_12", "0");

                properties.setProperty("mac_13", "0");
                properties.setProperty("Name_13", "0");
                properties.setProperty("AppV_13", "0");
                properties.setProperty("FwV_13", "0");

                properties.setProperty("mac_14", "0");
                properties.setProperty("Name_14", "0");
                properties.setProperty("AppV_14", "0");
                properties.setProperty("FwV_14", "0");

                properties.setProperty("mac_15", "0");
                properties.setProperty("Name_15", "0");
                properties.setProperty("AppV_15", "0");
                properties.setProperty("FwV_15", "0");

                properties.setProperty("mac_16", "0");
                properties.setProperty("Name_16", "0");
                properties.setProperty("AppV_16", "0");
                properties.setProperty("FwV_16", "0");

                properties.setProperty("mac_17", "0");
                properties.setProperty("Name_17", "0");
                properties.setProperty("AppV_17", "0");
                properties.setProperty("FwV_17", "0");

                properties.setProperty("mac_18", "0");
                properties.setProperty("Name_18", "0");
                properties.setProperty("AppV_18", "0");
                properties.setProperty("FwV_18", "0");

                properties.setProperty("mac_19", "0");
                properties.setProperty("Name_19", "0");
                properties.setProperty("AppV_19", "0");
                properties.setProperty("FwV_19", "0");

                properties.setProperty("mac_20", "0");
                properties.setProperty("Name_20", "0");
                properties.setProperty("AppV_20", "0");
                properties.setProperty("FwV_20", "0");

                properties.setProperty("mac_21", "0");
                properties.setProperty("Name_21", "0");
                properties.setProperty("AppV_21", "0");
                properties.setProperty("FwV_21", "0");

                properties.setProperty("mac_22", "0");
                properties.setProperty("Name_22", "0");
                properties.setProperty("AppV_22", "0");
                properties.setProperty("FwV_22", "0");

                properties.setProperty("mac_23", "0");
                properties.setProperty("Name_23", "0");
                properties.setProperty("AppV_23", "0");
                properties.setProperty("FwV_23", "0");

                properties.setProperty("mac_24", "0");
                properties.setProperty("Name_24", "0");
                properties.setProperty("AppV_24", "0");
                properties.setProperty("FwV_24", "0");

                properties.setProperty("mac_25", "0");
                properties.setProperty("Name_25", "0");
                properties.setProperty("AppV_25", "0");
                properties.setProperty("FwV_25", "0");

                properties.setProperty("mac_26", "0");
                properties.setProperty("Name_26", "0");
                properties.setProperty("AppV_26", "0");
                properties.setProperty("FwV_26", "0");

                properties.setProperty("mac_27", "0");
                properties.setProperty("Name_27", "0");
                properties.setProperty("AppV_27", "0");
                properties.setProperty("FwV_27", "0");

                properties.setProperty("mac_28", "0");
                properties.setProperty("Name_28", "0");
                properties.setProperty("AppV_28", "0");
                properties.setProperty("FwV_28", "0");

                properties.setProperty("mac_29", "0");
                properties.setProperty("Name_29", "0");
                properties.setProperty("AppV_29", "0");
                properties.setProperty("FwV_29", "0");

                properties.setProperty("mac_30", "0");
                properties.setProperty("Name_30", "0");
                properties.setProperty("AppV_30", "0");
                properties.setProperty("FwV_30", "0");

                properties.setProperty("mac_31", "0");
                properties.setProperty("Name_31", "0");
                properties.setProperty("AppV_31", "0");
                properties.setProperty("FwV_31", "0");

                properties.setProperty("mac_32", "0");
                properties.setProperty("Name_32", "0");
                properties.setProperty("AppV_32", "0");
                properties.setProperty("FwV_32", "0");

                properties.setProperty("mac_33", "0");
                properties.setProperty("Name_33", "0");
                properties.setProperty("AppV_33", "0");
                properties.setProperty("FwV_33", "0");

                // Ten network entries, network_0 to network_9, numbered from 0 unlike the device
                // slots, each holding the one-character marker !.
                properties.setProperty("network_0", "!");
                properties.setProperty("network_1", "!");
                properties.setProperty("network_2", "!");
                properties.setProperty("network_3", "!");
                properties.setProperty("network_4", "!");

                properties.setProperty("network_5", "!");
                properties.setProperty("network_6", "!");
                properties.setProperty("network_7", "!");
                properties.setProperty("network_8", "!");
                properties.setProperty("network_9", "!");

                // Account defaults. The key Admnin is stored with exactly this spelling, so any
                // lookup must use the same spelling.
                properties.setProperty("Admnin", "*");
                properties.setProperty("User", "no_user");
                properties.setProperty("Login", "test");
                properties.setProperty("Password", "Free");

                // Single-device entries with no number suffix, separate from the numbered mac_n
                // slots above.
                properties.setProperty("Mac", "0");
                properties.setProperty("DeviceName", "no name");
                properties.setProperty("BcShare", "0");

                // Sixteen scene entries numbered 1 to 16, each 0.
                properties.setProperty("Scene_1", "0");
                properties.setProperty("Scene_2", "0");
                properties.setProperty("Scene_3", "0");
                properties.setProperty("Scene_4", "0");
                properties.setProperty("Scene_5", "0");
                properties.setProperty("Scene_6", "0");
                properties.setProperty("Scene_7", "0");
                properties.setProperty("Scene_8", "0");
                properties.setProperty("Scene_9", "0");
                properties.setProperty("Scene_10", "0");
                properties.setProperty("Scene_11", "0");
                properties.setProperty("Scene_12", "0");
                properties.setProperty("Scene_13", "0");
                properties.setProperty("Scene_14", "0");
                properties.setProperty("Scene_15", "0");
                properties.setProperty("Scene_16", "0");

                // Sixteen BcVal entries, numbered 1 to 16 like the scenes.
                properties.setProperty("BcVal_1", "0");
                properties.setProperty("BcVal_2", "0");
                properties.setProperty("BcVal_3", "0");
                properties.setProperty("BcVal_4", "0");
                properties.setProperty("BcVal_5", "0");
                properties.setProperty("BcVal_6", "0");
                properties.setProperty("BcVal_7", "0");
                properties.setProperty("BcVal_8", "0");
                properties.setProperty("BcVal_9", "0");
                properties.setProperty("BcVal_10", "0");
                properties.setProperty("BcVal_11", "0");
                properties.setProperty("BcVal_12", "0");
                properties.setProperty("BcVal_13", "0");
                properties.setProperty("BcVal_14", "0");
                properties.setProperty("BcVal_15", "0");
                properties.setProperty("BcVal_16", "0");

                // The ImageTag keys have no underscore before the number, unlike Scene_n and
                // BcVal_n, so a lookup such as ImageTag_1 would find nothing.
                properties.setProperty("ImageTag1", "0");
                properties.setProperty("ImageTag2", "0");
                properties.setProperty("ImageTag3", "0");
                properties.setProperty("ImageTag4", "0");
                properties.setProperty("ImageTag5", "0");
                properties.setProperty("ImageTag6", "0");
                properties.setProperty("ImageTag7", "0");
                properties.setProperty("ImageTag8", "0");
                properties.setProperty("ImageTag9", "0");
                properties.setProperty("ImageTag10", "0");
                properties.setProperty("ImageTag11", "0");
                properties.setProperty("ImageTag12", "0");
                properties.setProperty("ImageTag13", "0");
                properties.setProperty("ImageTag14", "0");
                properties.setProperty("ImageTag15", "0");
                properties.setProperty("ImageTag16", "0");

                // Extra_0 is the one extra entry that starts at 1; Extra_1 to Extra_9 start with
                // the marker !.
                properties.setProperty("Extra_0", "1");
                properties.setProperty("Extra_1", "!");
                properties.setProperty("Extra_2", "!");
                properties.setProperty("Extra_3", "!");
                properties.setProperty("Extra_4", "!");

                properties.setProperty("Extra_5", "!");
                properties.setProperty("Extra_6", "!");
                properties.setProperty("Extra_7", "!");
                properties.setProperty("Extra_8", "!");
                properties.setProperty("Extra_9", "!");
                // This second write overwrites the placeholder with the full defaults. Properties
                // is a hash table, so keys appear in the file in no guaranteed order, not in the
                // order they are set here.
                try {
                    FileOutputStream defaultsOut = new FileOutputStream(path);
                    try {
                        properties.store(defaultsOut, null);
                    } finally {
                        defaultsOut.close();
                    }
                } catch (IOException e) {
                    System.out.println("Configuration error: " + e.getMessage());
                }
            } catch (IOException e) {
                System.out.println("Configuration error: " + e.getMessage());
                result=false;
            }
        }
        return result;
    }

    /**
     * Reads the file at the same fixed path into the shared properties and returns true. A missing
     * or unreadable file prints the error and returns false, leaving the properties unchanged or
     * only partly loaded. It creates neither the folder nor the file.
     */
    public static boolean loadIniFile() {
        boolean result=false;
        File aagLight = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "AAGLight");
        String path = aagLight + "/" + "aaglight03.ini";
        try {
            FileInputStream in = new FileInputStream(path);
            try {
                properties.load(in);
            } finally {
                // Closing in finally releases the stream even when load fails, before the catch
                // below runs.
                in.close();
            }
            result=true;
        } catch (IOException e) {
            System.out.println("Configuration error: " + e.getMessage());
        }
        return result;
    }
}
