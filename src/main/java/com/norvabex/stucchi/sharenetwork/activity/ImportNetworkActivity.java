/*
 * Imports a network configuration delivered as Base64 packets to a(o) through the result handler
 * that onResume registers on resultView. Each packet carries a protocol byte, a four-byte
 * signature, a chunk index and count, payload bytes and a trailing checksum. a(o) checks the
 * checksum, and applyPacket files each payload into groups by chunk index; once every chunk is
 * present, a new thread is started with ImportFinishRunnable. importConfig then joins the chunks,
 * inflates them for protocols 1 and 2, and reads the network id, password, modules, lamps, virtual
 * groups, timers, sensor settings and scenes into PreferencesStore under keys built from a free
 * network slot. groups and lastSignature carry state between packets, and networkIndex ties
 * importConfig to the cleanup in runImport.
 */
package com.norvabex.stucchi.sharenetwork.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvabex.stucchi.aagLightapp.LayoutUtils;
import com.norvabex.stucchi.aagLightapp.PreferencesStore;
import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.compression.Compressor;
import com.c.a.o;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.DataFormatException;

/**
 * Implements com.d.a.a.b.c so that resultView, once given this activity in onResume, delivers each
 * result to the a(o) override below.
 */
public class ImportNetworkActivity extends Activity implements com.d.a.a.b.c {

    private com.d.a.a.b.a resultView;
    /**
     * Slot number n used in the NETWORK_*_n keys written by importConfig; it is chosen as the
     * first slot whose NETWORK_n id is empty.
     */
    private byte networkIndex;
    /**
     * One payload list per chunk index, created on the first accepted packet with as many empty
     * lists as its chunk count; an empty list means that chunk has not arrived.
     */
    List<List> groups;
    /**
     * Signature of the first accepted packet; 0 means none is stored yet, so the next packet's
     * signature is adopted.
     */
    private int lastSignature;
    private PreferencesStore preferences;
    private ProgressBar progressBar;

    /**
     * Timer key helpers map index 0–3 to TIMER_1..TIMER_4 with a field tag and the module name;
     * any other index returns an empty string.
     */
    private String timerNameKey(int timerIndex, String moduleAddress) {
        String s;
        s = "";
        switch (timerIndex) {
            case 0:
                s = "TIMER_1_" + moduleAddress;
                break;
            case 1:
                s = "TIMER_2_" + moduleAddress;
                break;
            case 2:
                s = "TIMER_3_" + moduleAddress;
                break;
            case 3:
                s = "TIMER_4_" + moduleAddress;
                break;
        }
        return s;
    }

    /**
     * Same index mapping as timerNameKey with the DW tag, used for the timer's days byte.
     */
    private String timerDwKey(int timerIndex, String moduleAddress) {
        String s;
        s = "";
        switch (timerIndex) {
            case 0:
                s = "TIMER_1_DW_" + moduleAddress;
                break;
            case 1:
                s = "TIMER_2_DW_" + moduleAddress;
                break;
            case 2:
                s = "TIMER_3_DW_" + moduleAddress;
                break;
            case 3:
                s = "TIMER_4_DW_" + moduleAddress;
                break;
        }
        return s;
    }

    private String timerBcValueKey(int timerIndex, String moduleAddress) {
        String s;
        s = "";
        switch (timerIndex) {
            case 0:
                s = "TIMER_1_BC_VALUE_" + moduleAddress;
                break;
            case 1:
                s = "TIMER_2_BC_VALUE_" + moduleAddress;
                break;
            case 2:
                s = "TIMER_3_BC_VALUE_" + moduleAddress;
                break;
            case 3:
                s = "TIMER_4_BC_VALUE_" + moduleAddress;
                break;
        }
        return s;
    }

    private String timerMKey(int timerIndex, String moduleAddress) {
        String s;
        s = "";
        switch (timerIndex) {
            case 0:
                s = "TIMER_1_M_" + moduleAddress;
                break;
            case 1:
                s = "TIMER_2_M_" + moduleAddress;
                break;
            case 2:
                s = "TIMER_3_M_" + moduleAddress;
                break;
            case 3:
                s = "TIMER_4_M_" + moduleAddress;
                break;
        }
        return s;
    }

    private String timerHKey(int timerIndex, String moduleAddress) {
        String s;
        s = "";
        switch (timerIndex) {
            case 0:
                s = "TIMER_1_H_" + moduleAddress;
                break;
            case 1:
                s = "TIMER_2_H_" + moduleAddress;
                break;
            case 2:
                s = "TIMER_3_H_" + moduleAddress;
                break;
            case 3:
                s = "TIMER_4_H_" + moduleAddress;
                break;
        }
        return s;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.light_control_activity_import_network);
        // Flag 128 is WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, keeping the display on while
        // packets are received.
        getWindow().addFlags(128);
        // preferences must exist before any packet arrives, since importConfig and runImport write
        // through it.
        initPreferences();
        // groups must be non-null before the first packet, because applyPacket calls isEmpty on
        // it.
        initGroups();
        initViews();
    }

    private void initPreferences() {
        this.preferences = new PreferencesStore(this);
        this.preferences.initDefaults();
    }

    private void initGroups() {
        this.groups = new ArrayList();
    }

    private void initViews() {
        // progressBar is looked up and hidden first; applyPacket shows it only once the last chunk
        // is in.
        findProgress();
        setupTitle();
        setupContent();
        setupPlaceholder();
        applyFontToContent();
        startDots();
    }

    private void setupTitle() {
        ViewGroup titleGroup = (ViewGroup) findViewById(R.id.light_control_activity_import_network_view_title);
        ImageView title = (ImageView) titleGroup.getChildAt(0);
        TextView header = (TextView) titleGroup.getChildAt(1);
        LayoutUtils.setImageResourceScaled(title,
                R.drawable.network_control_icon_module, 0.18d, LayoutUtils.getScreenWidth(this), R.drawable.icon_launcher);
        header.setText(getResources().getString(R.string.light_control_activity_import_network_title));
        header.setTextSize(18.0f / LayoutUtils.getDensityScale(this));
    }

    private void setupContent() {
        ViewGroup contentGroup = (ViewGroup) findViewById(R.id.light_control_activity_import_network_view_content);
        // The view created here is the one resumed and paused with the activity and handed this
        // activity as result handler.
        this.resultView = new com.d.a.a.b.a(this);
        contentGroup.addView(this.resultView);
    }

    private void setupPlaceholder() { }

    private void applyFontToContent() {
        LayoutUtils.applyFont(this, (ViewGroup) findViewById(android.R.id.content));
    }

    private void startDots() {
        runOnUiThread(new ImportDotsRunnable(this));
    }

    private void findProgress() {
        this.progressBar = (ProgressBar) findViewById(R.id.progressBarLoadParameters);
        // 4 is View.INVISIBLE.
        this.progressBar.setVisibility(4);
    }

    // Entry point for the background import thread.
    static void runImport(ImportNetworkActivity activity, int protocol) {
        try {
            activity.importConfig(protocol);
        } catch (IndexOutOfBoundsException e) {
            // Malformed or truncated payload: stop the import
            activity.preferences.putString("NETWORK_" + activity.networkIndex, "");
            activity.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering this activity routes results to a(o); it is done on every resume, before
        // resultView.a() is called.
        this.resultView.setResultHandler(this);
        this.resultView.a();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.resultView.b();
    }

    @Override
    public void a(o result) {
        // Stays true unless the checksum comparison fails.
        boolean observada = true;
        // decodeBytes returns null for invalid Base64 or an empty payload, in which case nothing
        // is applied.
        List list = decodeBytes(result.a());
        if (list != null) {
            int alvo = 0;
            // Sums all bytes, checksum included, each already in 0–255.
            for (Integer value : (Integer[]) list.toArray(new Integer[list.size()])) {
                alvo += value.intValue() & 255;
            }
            // The last byte is a checksum of all the preceding bytes
            if (((alvo - ((Integer) list.get(list.size() - 1)).intValue()) & 255) != ((Integer) list.get(list.size() - 1)).intValue()) {
                observada = false;
            }
            // Example: bytes 1, 2, 3, 6 sum to 12; 12 − 6 = 6, masked to 6, matches the last byte,
            // so the packet is accepted.
            if (observada) {
                applyPacket(list);
            }
        }
        // Called after every result, whether the packet was accepted or not.
        this.resultView.a(this);
    }

    private void applyPacket(List list) {
        boolean completed = true;
        // Byte 0 selects the format; packets with a protocol other than 0, 1 or 2 are ignored.
        int protocol = ((Integer) list.get(0)).intValue();
        try {
            if (protocol == 0 || protocol == 1 || protocol == 2) {
                // Bytes 1–4 form a little-endian signature; for example 0x78, 0x56, 0x34, 0x12
                // give 0x12345678.
                long signature = ((Integer) list.get(4)).intValue() << 24
                        | (((Integer) list.get(1)).intValue() | ((Integer) list.get(2)).intValue() << 8
                        | ((Integer) list.get(3)).intValue() << 16);
                boolean sameSession;
                // A packet whose signature differs from the first accepted one is dropped, so
                // chunks of two different transfers are not mixed.
                if (this.lastSignature != 0) {
                    sameSession = this.lastSignature == signature;
                } else {
                    this.lastSignature = (int) signature;
                    sameSession = true;
                }
                if (sameSession) {
                    // Byte 5 is this chunk's index and byte 6 the chunk count.
                    int index = ((Integer) list.get(5)).intValue();
                    int total = ((Integer) list.get(6)).intValue();
                    // The count from the first accepted packet sizes groups; counts in later
                    // packets are not compared with it.
                    if (this.groups.isEmpty()) {
                        for (int i = 0; i < total; i++) {
                            this.groups.add(new ArrayList());
                        }
                    }
                    // A chunk already filled is left unchanged by a repeated packet; a chunk whose
                    // payload was empty stays empty and still counts as missing.
                    if (((List) this.groups.get(index)).isEmpty()) {
                        // Payload runs from byte 7 to the byte before the checksum.
                        for (int i2 = 7; i2 < list.size() - 1; i2++) {
                            ((List) this.groups.get(index)).add((Integer) list.get(i2));
                        }
                        startDots();
                        // The transfer is complete only when every chunk list is non-empty.
                        for (List group : (List<List>) this.groups) {
                            if (group.isEmpty()) {
                                completed = false;
                            }
                        }
                        if (completed) {
                            // 0 is View.VISIBLE; resultView is then stopped and made invisible (4)
                            // so no further packets are processed on screen.
                            this.progressBar.setVisibility(0);
                            this.resultView.b();
                            this.resultView.setVisibility(4);
                            // Parsing runs on a new thread, using the protocol byte of the packet
                            // that completed the set.
                            new Thread(new ImportFinishRunnable(this, protocol)).start();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A chunk index at or beyond the chunk count, or a packet too short to hold bytes 1–6,
            // throws and lands here.
            this.resultView.b();
        }
    }

    /**
     * Reads byteList strictly in order through pointer; each field's position depends on the
     * lengths of all earlier fields, so fields cannot be reordered or skipped.
     */
    private void importConfig(int protocol) {
        // Per-module arrays hold 54 entries; a module count above that throws
        // ArrayIndexOutOfBoundsException, which runImport catches as an IndexOutOfBoundsException.
        String[] moduleAddress = new String[54];
        String[] moduleAlias = new String[54];
        int[] versionApp = new int[54];
        int[] tipoScheda = new int[54];
        int[] flagsScheda = new int[54];
        String[] moduleFwVersion = new String[90];
        // lampDimming has one entry per lamp address 0–63; 4095 marks an address with no lamp.
        int[] lampDimming = new int[70];
        // lampX[i] and lampY[i] are the default pair written for each present lamp under the
        // LAMP_DIM_RGB_MSB_(i+1)_X and _Y keys.
        int[] lampX = new int[]{30801, 30205, 22937, 23592, 28610, 24903};
        int[] lampY = new int[]{27524, 24094, 24903, 20315, 26869, 19660};
        List byteList = new ArrayList();
        // Chunks are joined in index order, rebuilding the sender's byte stream.
        for (List list : (List<List>) this.groups) {
            byteList.addAll(list);
        }
        Arrays.fill(moduleAddress, "");
        Arrays.fill(moduleAlias, "");
        Arrays.fill(versionApp, 0);
        Arrays.fill(tipoScheda, 0);
        Arrays.fill(flagsScheda, 0);
        Arrays.fill(lampDimming, 4095);
        // A new network takes the first empty slot, as deletes leave gaps.
        this.networkIndex = 0;
        // Example: with slots 0 and 2 in use and slot 1 empty, networkIndex becomes 1.
        while (!this.preferences.getString2("NETWORK_" + this.networkIndex).equals("")) {
            this.networkIndex++;
        }
        // Protocols 1 and 2 carry a compressed stream; values are narrowed to signed bytes for
        // Compressor and widened back to 0–255 afterwards.
        if (protocol >= 1) {
            try {
                List compressed = new ArrayList();
                for (Integer value : (List<Integer>) byteList) {
                    compressed.add(Byte.valueOf((byte) value.intValue()));
                }
                List inflated = Compressor.instance.decompress(compressed);
                byteList.clear();
                for (Byte value : (List<Byte>) inflated) {
                    byteList.add(Integer.valueOf(value.byteValue() & 255));
                }
            } catch (DataFormatException e) {
                // A stream that fails to inflate ends the activity before any preference is
                // written.
                finish();
                return;
            }
        }
        int pointer;
        // The network id is the first string; it is read before the duplicate check and stored
        // only after it passes.
        String networkId = readString(byteList, 0);
        // Skip the import when the network is already stored
        for (Byte networkIndex = Byte.valueOf((byte) 0); networkIndex.byteValue() < (byte) 50; networkIndex = Byte.valueOf((byte) (networkIndex.byteValue() + 1))) {
            // The loop variable shadows the field networkIndex, and only slots 0–49 are compared.
            if (this.preferences.getString2("NETWORK_" + networkIndex).equals(networkId)) {
                finish();
                return;
            }
        }
        if (protocol == 0 || protocol == 1 || protocol == 2) {
            // pointer advances by the string's UTF-8 length plus its one-byte length prefix; every
            // later string read follows the same rule.
            pointer = 0 + (networkId.getBytes(Charset.forName("UTF-8")).length + 1);
            // Writing the id claims the slot; from here on a failure caught in runImport clears it
            // again.
            this.preferences.putString("NETWORK_" + this.networkIndex, networkId);
            String networkPassword = readString(byteList, pointer);
            this.preferences.putString("NETWORK_PASSWORD_" + this.networkIndex, networkPassword);
            pointer = networkPassword.getBytes(Charset.forName("UTF-8")).length + 1 + pointer;
            List names = new ArrayList();
            // Protocol 2 adds a list of entries, each a name string, an address string and one
            // flag byte; all three are consumed so pointer stays aligned.
            if (protocol >= 2) {
                int numNames = ((Integer) byteList.get(pointer)).intValue();
                pointer++;
                for (int idxName = 0; idxName < numNames; idxName++) {
                    String lampName = readString(byteList, pointer);
                    pointer = lampName.getBytes(Charset.forName("UTF-8")).length + 1 + pointer;
                    names.add(lampName);
                    String lampAddress = readString(byteList, pointer);
                    pointer += lampAddress.getBytes(Charset.forName("UTF-8")).length + 1;
                    int flagsMask = ((Integer) byteList.get(pointer)).intValue();
                    pointer++;
                }
            }
            // Module count byte; each module block below is read in full before the next starts.
            int moduleCount = ((Integer) byteList.get(pointer)).intValue();
            pointer++;
            this.preferences.putInt("NETWORK_MAC_CNT_" + this.networkIndex, moduleCount);
            int idxLamp = 0;
            while (idxLamp < moduleCount) {
                // Reset for each module so lamps of the previous module do not carry over.
                Arrays.fill(lampDimming, 4095);
                this.preferences.putBoolean("NETWORK_SCANNING_" + this.networkIndex + "_" + idxLamp, false);
                this.preferences.putString("NETWORK_MODULE_PASSWORD_" + this.networkIndex + "_" + idxLamp, networkPassword);
                String moduleName = readString(byteList, pointer);
                pointer = moduleName.getBytes(Charset.forName("UTF-8")).length + 1 + pointer;
                names.add(moduleName);
                // The module name is also its address entry, which the scene loop uses to resolve
                // module indexes.
                moduleAddress[idxLamp] = moduleName;
                String aliasName = readString(byteList, pointer);
                pointer = aliasName.getBytes(Charset.forName("UTF-8")).length + 1 + pointer;
                moduleAlias[idxLamp] = aliasName;
                versionApp[idxLamp] = ((Integer) byteList.get(pointer)).intValue();
                pointer++;
                int fwLow = ((Integer) byteList.get(pointer)).intValue();
                // Firmware is little-endian; for example bytes 3, 1 give 0x0103 and the string
                // "1.3".
                int fwVersion = (((Integer) byteList.get(pointer + 1)).intValue() << 8) | fwLow;
                pointer += 2;
                moduleFwVersion[idxLamp] = String.valueOf(fwVersion >> 8) + "." + String.valueOf(fwVersion & 255);
                // The flag byte is stored as read; the next byte becomes the high byte of the
                // board type, whose low bit is set when the flag is 1, so flag 1 and byte 2 give
                // 0x0201 = 513.
                flagsScheda[idxLamp] = ((Integer) byteList.get(pointer)).intValue();
                tipoScheda[idxLamp] = (((Integer) byteList.get(pointer + 1)).intValue() << 8) & 65280;
                if (flagsScheda[idxLamp] == 1) {
                    int[] iArr = tipoScheda;
                    iArr[idxLamp] = iArr[idxLamp] | 1;
                }
                pointer += 2;
                this.preferences.putString("NETWORK_LIST_MAC_" + this.networkIndex + "_" + idxLamp, moduleAddress[idxLamp]);
                this.preferences.putString("NETWORK_NAME_ADDR_" + this.networkIndex + "_" + idxLamp, moduleAlias[idxLamp]);
                this.preferences.putInt("NETWORK_APP_VER_" + this.networkIndex + "_" + idxLamp, versionApp[idxLamp]);
                this.preferences.putInt("NETWORK_TYPE_BOARD_" + this.networkIndex + "_" + idxLamp, tipoScheda[idxLamp]);
                this.preferences.putInt("NETWORK_FLAGS_BOARD_" + this.networkIndex + "_" + idxLamp, flagsScheda[idxLamp]);
                this.preferences.putInt("NETWORK_TYPE_BOARD_" + this.networkIndex + "_" + idxLamp, tipoScheda[idxLamp]);
                this.preferences.putString("NETWORK_FW_VER_" + this.networkIndex + "_" + idxLamp, moduleFwVersion[idxLamp]);
                // Number of lamp bytes that follow for this module.
                int numLamps = ((Integer) byteList.get(pointer)).intValue();
                pointer++;
                this.preferences.putInt("SCAN_" + moduleName, 1);
                this.preferences.putInt("LAMP_ASSOCIATED_" + moduleName, 64);
                this.preferences.putInt("LAMP_DIM_BROADCAST" + moduleName, 500);
                this.preferences.putInt("LAMP_DIM_TW_B_" + moduleName, 0);
                for (int idxLampRAW = 0; idxLampRAW < numLamps; idxLampRAW++) {
                    int dimming = ((Integer) byteList.get(pointer)).intValue();
                    pointer++;
                    // Low 6 bits: lamp address, high 2 bits: lamp type
                    int valueLampDimming = dimming & 63;
                    dimming = (dimming & 192) >> 6;
                    // Type 0 becomes 1536, 1 becomes 2048, 2 becomes 65280 and 3 stays 3; for
                    // example byte 0x45 gives address 5, type 1, stored as 2048 | 5 = 2053.
                    if (dimming == 0) {
                        dimming = 1536;
                    } else if (dimming == 1) {
                        dimming = 2048;
                    } else if (dimming == 2) {
                        dimming = 65280;
                    }
                    // A later byte with the same address overwrites the earlier one.
                    lampDimming[valueLampDimming] = valueLampDimming | dimming;
                }
                // All 64 addresses are written, with 0 for those without a lamp; presets and
                // default icons are written only for addresses that have one.
                for (int idxLamp2 = 0; idxLamp2 < 64; idxLamp2++) {
                    int lampValue = lampDimming[idxLamp2];
                    if (lampDimming[idxLamp2] == 4095) {
                        lampValue = 0;
                    }
                    this.preferences.putInt("LAMP_" + moduleName + "_" + idxLamp2, lampValue);
                    if (lampDimming[idxLamp2] != 4095) {
                        this.preferences.putInt("LAMP_DIM_RGB_MSB_1_X_" + moduleName + "_" + idxLamp2, lampX[0]);
                        this.preferences.putInt("LAMP_DIM_RGB_MSB_1_Y_" + moduleName + "_" + idxLamp2, lampY[0]);
                        this.preferences.putInt("LAMP_DIM_RGB_MSB_2_X_" + moduleName + "_" + idxLamp2, lampX[1]);
                        this.preferences.putInt("LAMP_DIM_RGB_MSB_2_Y_" + moduleName + "_" + idxLamp2, lampY[1]);
                        this.preferences.putInt("LAMP_DIM_RGB_MSB_3_X_" + moduleName + "_" + idxLamp2, lampX[2]);
                        this.preferences.putInt("LAMP_DIM_RGB_MSB_3_Y_" + moduleName + "_" + idxLamp2, lampY[2]);
                        this.preferences.putInt("LAMP_DIM_RGB_MSB_4_X_" + moduleName + "_" + idxLamp2, lampX[3]);
                        this.preferences.putInt("LAMP_DIM_RGB_MSB_4_Y_" + moduleName + "_" + idxLamp2, lampY[3]);
                        this.preferences.putInt("LAMP_DIM_RGB_MSB_5_X_" + moduleName + "_" + idxLamp2, lampX[4]);
                        this.preferences.putInt("LAMP_DIM_RGB_MSB_5_Y_" + moduleName + "_" + idxLamp2, lampY[4]);
                        this.preferences.putInt("LAMP_DIM_RGB_MSB_6_X_" + moduleName + "_" + idxLamp2, lampX[5]);
                        this.preferences.putInt("LAMP_DIM_RGB_MSB_6_Y_" + moduleName + "_" + idxLamp2, lampY[5]);
                        this.preferences.putString("MEMO_LAMP_ICON_1_" + moduleName + "_" + idxLamp2, "module_control/module_control_icon_preset_bread.png");
                        this.preferences.putString("MEMO_LAMP_ICON_2_" + moduleName + "_" + idxLamp2, "module_control/module_control_icon_preset_cake.png");
                        this.preferences.putString("MEMO_LAMP_ICON_3_" + moduleName + "_" + idxLamp2, "module_control/module_control_icon_preset_cheese.png");
                        this.preferences.putString("MEMO_LAMP_ICON_4_" + moduleName + "_" + idxLamp2, "module_control/module_control_icon_preset_fish.png");
                        this.preferences.putString("MEMO_LAMP_ICON_5_" + moduleName + "_" + idxLamp2, "module_control/module_control_icon_preset_fruit.png");
                        this.preferences.putString("MEMO_LAMP_ICON_6_" + moduleName + "_" + idxLamp2, "module_control/module_control_icon_preset_ice.png");
                    }
                }
                // Virtual group count, followed for each group by a name string and an 8-byte
                // mask.
                int virtualCount = ((Integer) byteList.get(pointer)).intValue();
                pointer++;
                this.preferences.putInt("LAMP_VIRTUAL_GROUP_" + moduleName, virtualCount);
                for (int i6 = 0; i6 < virtualCount; i6++) {
                    String name = readString(byteList, pointer);
                    pointer = name.getBytes(Charset.forName("UTF-8")).length + 1 + pointer;
                    this.preferences.putString("LAMP_VIRTUAL_NAME_" + moduleName + i6, name);
                    List<Integer> values = new ArrayList();
                    // 8 bytes form a 64-bit mask of the lamps in the group
                    for (int idxByte = 0; idxByte < 8; idxByte++) {
                        int addressTemp = ((Integer) byteList.get(pointer)).intValue();
                        pointer++;
                        for (int idxAddressTemp = 0; idxAddressTemp < 8; idxAddressTemp++) {
                            // Bit b of byte i selects lamp i*8 + b; for example byte 1 = 0x05 adds
                            // lamps 8 and 10.
                            if (((1 << idxAddressTemp) & addressTemp) != 0) {
                                values.add(Integer.valueOf((idxByte * 8) + idxAddressTemp));
                            }
                        }
                    }
                    this.preferences.putInt("LAMP_VIRTUAL_IN_GROUP_" + moduleName + i6, values.size());
                    this.preferences.putInt("LAMP_VIRTUAL_DIM_VALUE_" + moduleName + i6, 0);
                    for (int idxValue = 0; idxValue < values.size(); idxValue++) {
                        this.preferences.putInt("LAMP_VIRTUAL_" + moduleName + i6 + "_" + idxValue, values.get(idxValue));
                    }
                    this.preferences.putInt("LAMP_VIRTUAL_POSITION_" + moduleName + "_" + i6, 10);
                }
                this.preferences.putInt("LAMP_VIRTUAL_POSITION_" + moduleName, 0);
                int numTimer = ((Integer) byteList.get(pointer)).intValue();
                pointer++;
                // Each timer is a name string, then hour, minute, days, two 0/1 flags and a
                // broadcast value, six bytes in all after the name.
                for (int idxTimer = 0; idxTimer < numTimer; idxTimer++) {
                    boolean setBit7;
                    boolean setBit6;
                    String timeId = readString(byteList, pointer);
                    pointer = timeId.getBytes(Charset.forName("UTF-8")).length + 1 + pointer;
                    this.preferences.putString(timerNameKey(idxTimer, moduleName), timeId);
                    int timerHour = ((Integer) byteList.get(pointer)).intValue();
                    pointer++;
                    int timerMinute = ((Integer) byteList.get(pointer)).intValue();
                    pointer++;
                    this.preferences.putInt(timerMKey(idxTimer, moduleName), timerMinute);
                    int timerDays = ((Integer) byteList.get(pointer)).intValue();
                    pointer++;
                    this.preferences.putInt(timerDwKey(idxTimer, moduleName), timerDays);
                    if (((Integer) byteList.get(pointer)).intValue() == 1) {
                        setBit7 = true;
                    } else {
                        setBit7 = false;
                    }
                    pointer++;
                    // The flags are folded into the hour: bit 7 for the first and bit 6 for the
                    // second, so hour 7 with both set is stored as 199.
                    if (setBit7) {
                        timerHour |= 128;
                    }
                    if (((Integer) byteList.get(pointer)).intValue() == 1) {
                        setBit6 = true;
                    } else {
                        setBit6 = false;
                    }
                    pointer++;
                    if (setBit6) {
                        timerHour |= 64;
                    }
                    this.preferences.putInt(timerHKey(idxTimer, moduleName), timerHour);
                    int broadcastValue = ((Integer) byteList.get(pointer)).intValue();
                    pointer++;
                    this.preferences.putInt(timerBcValueKey(idxTimer, moduleName), broadcastValue);
                }
                // Seven single-byte sensor and timing settings follow in fixed order, each stored
                // under a key built from the module name.
                int value = ((Integer) byteList.get(pointer)).intValue();
                pointer++;
                this.preferences.putInt("MASK_SENSOR_ENABLE_" + moduleName, value);
                value = ((Integer) byteList.get(pointer)).intValue();
                pointer++;
                this.preferences.putInt("MIN_PHOTO_TIME_VALUE_" + moduleName, value);
                value = ((Integer) byteList.get(pointer)).intValue();
                pointer++;
                this.preferences.putInt("MAX_PHOTO_TIME_VALUE_" + moduleName, value);
                value = ((Integer) byteList.get(pointer)).intValue();
                pointer++;
                this.preferences.putInt("MASK_SENSOR_ENABLE_" + moduleName, value);
                value = ((Integer) byteList.get(pointer)).intValue();
                pointer++;
                this.preferences.putInt("PIR_TIME_STOP_ON_VALUE_" + moduleName, value);
                value = ((Integer) byteList.get(pointer)).intValue();
                pointer++;
                this.preferences.putInt("PIR_TIME_START_ON_VALUE_" + moduleName, value);
                value = ((Integer) byteList.get(pointer)).intValue();
                pointer++;
                this.preferences.putInt("DIM_VALUE_TIME_TO_OFF_" + moduleName, value);
                int broadcastFlag = ((Integer) byteList.get(pointer)).intValue();
                pointer++;
                int broadcastMask = ((Integer) byteList.get(pointer)).intValue();
                pointer++;
                // The mask drops its lowest bit and takes the flag in bit 7; for example mask 0x06
                // with flag 1 gives 0x83.
                broadcastMask = broadcastMask >> 1;
                if (broadcastFlag == 1) {
                    broadcastMask |= 128;
                }
                this.preferences.putInt("MASK_BROADCAST_ENABLE_" + moduleName, broadcastMask);
                idxLamp++;
            }
            // Scenes follow all the modules and are keyed by network id rather than by slot
            // number.
            int sceneCount = ((Integer) byteList.get(pointer)).intValue();
            pointer++;
            this.preferences.putInt("SCENE_ASSOCIATED_" + networkId, sceneCount);
            String[] moduleList = new String[(moduleCount + 1)];
            // Buffers of 65 entries per module hold each scene's accepted lamp entries and are
            // cleared again for every scene.
            String[] lampModuleList = new String[(moduleCount * 65)];
            int[] lampModuleAddressList = new int[(moduleCount * 65)];
            int[] lampModuleDimValueList = new int[(moduleCount * 65)];
            for (int idxScene = 0; idxScene < sceneCount; idxScene++) {
                int indexBufferModule = 0;
                int indexBufferLamp = 0;
                int indexBufferAddress = 0;
                int indexBufferDimValue = 0;
                Arrays.fill(moduleList, "");
                Arrays.fill(lampModuleList, "");
                Arrays.fill(lampModuleAddressList, 0);
                Arrays.fill(lampModuleDimValueList, 0);
                String nameScene = readString(byteList, pointer);
                pointer = nameScene.getBytes(Charset.forName("UTF-8")).length + 1 + pointer;
                this.preferences.putString("SCENE__" + networkId + "_" + idxScene, nameScene);
                int environmentIndex = ((Integer) byteList.get(pointer)).intValue();
                pointer++;
                String environmentIconPath = environmentIcon(environmentIndex);
                this.preferences.putString("SCENE_ENVIRONMENT_ICON__" + networkId + "_" + idxScene, environmentIconPath);
                int periodIndex = ((Integer) byteList.get(pointer)).intValue();
                pointer++;
                String dayPeriodIconPath = periodIcon(periodIndex);
                this.preferences.putString("SCENE_PERIOD_ICON__" + networkId + "_" + idxScene, dayPeriodIconPath);
                int switchBroadcast = ((Integer) byteList.get(pointer)).intValue();
                pointer++;
                this.preferences.putInt("SCENE_SWITCH_BROADCAST__" + networkId + "_" + idxScene, switchBroadcast);
                // The lamp-entry count is 16-bit little-endian; each entry is three bytes: module
                // index, lamp address and dim value.
                int numLampOnScene = ((Integer) byteList.get(pointer)).intValue() | ((Integer) byteList.get(pointer + 1)).intValue() << 8;
                pointer += 2;
                for (int idxLampOnScene = 0; idxLampOnScene < numLampOnScene; idxLampOnScene++) {
                    int moduleIndex = ((Integer) byteList.get(pointer)).intValue();
                    pointer++;
                    String nameModuleOnScene = moduleIndex < moduleCount ? moduleAddress[moduleIndex] : null;
                    int addressOnScene = ((Integer) byteList.get(pointer)).intValue() & 255;
                    pointer++;
                    int dimValueOnScene = ((Integer) byteList.get(pointer)).intValue() & 255;
                    pointer++;
                    // An entry naming a module index at or past moduleCount is consumed but not
                    // stored.
                    if (moduleIndex < moduleCount) {
                        lampModuleList[indexBufferLamp] = nameModuleOnScene;
                        indexBufferLamp++;
                        // moduleList keeps each module once, in first-seen order.
                        if (!Arrays.asList(moduleList).contains(nameModuleOnScene)) {
                            moduleList[indexBufferModule] = nameModuleOnScene;
                            indexBufferModule++;
                        }
                        lampModuleAddressList[indexBufferAddress] = addressOnScene;
                        lampModuleDimValueList[indexBufferDimValue] = dimValueOnScene;
                        indexBufferAddress++;
                        indexBufferDimValue++;
                    }
                }
                this.preferences.putInt("SCENE_MODULE_DEEPH__" + networkId + "_" + idxScene, indexBufferModule);
                // Entries are regrouped per module: for example entries (m0, 1), (m1, 2), (m0, 3)
                // give m0 addresses 1 and 3 at positions 0 and 1, and m1 address 2 at position 0.
                for (int idxModuleOnScene = 0; idxModuleOnScene < indexBufferModule; idxModuleOnScene++) {
                    int idxCount = 0;
                    for (int idx12 = 0; idx12 < numLampOnScene; idx12++) {
                        if (moduleList[idxModuleOnScene].equals(lampModuleList[idx12])) {
                            this.preferences.putInt("SCENE_LAMP_ADDRESS__" + networkId + "_" + idxScene + "_" + moduleList[idxModuleOnScene] + "_" + idxCount, lampModuleAddressList[idx12]);
                            this.preferences.putInt("SCENE_DIM_VALUE__" + networkId + "_" + idxScene + "_" + moduleList[idxModuleOnScene] + "_" + idxCount, lampModuleDimValueList[idx12]);
                            this.preferences.putInt("SCENE_LAMP_DIMMING__" + networkId + "_" + idxScene + "_" + moduleList[idxModuleOnScene] + "_" + idxCount, lampModuleDimValueList[idx12]);
                            idxCount++;
                        }
                    }
                    this.preferences.putString("SCENE_ADDRESS__" + networkId + "_" + idxScene + "_" + idxModuleOnScene, moduleList[idxModuleOnScene]);
                    this.preferences.putInt("SCENE_LAMP_SIZE__" + networkId + "_" + idxScene + "_" + moduleList[idxModuleOnScene], idxCount);
                }
            }
        }
        // Runs only when parsing reaches the end without an early return.
        incrementAssociated();
    }

    /**
     * Maps the scene's environment byte to one of 11 icon paths; an index outside 0–10 throws
     * ArrayIndexOutOfBoundsException, which runImport catches.
     */
    private String environmentIcon(int environmentIconIndex) {
        return new String[]{"scene_list/scene_list_icon_environment_aisle.png",
                "scene_list/scene_list_icon_environment_bathroom.png",
                "scene_list/scene_list_icon_environment_bedroom.png",
                "scene_list/scene_list_icon_environment_cash_desk.png",
                "scene_list/scene_list_icon_environment_kitchen.png",
                "scene_list/scene_list_icon_environment_desk.png",
                "scene_list/scene_list_icon_environment_living_room.png",
                "scene_list/scene_list_icon_environment_lunchroom.png",
                "scene_list/scene_list_icon_environment_shelf.png",
                "scene_list/scene_list_icon_environment_office.png",
                "scene_list/scene_list_icon_environment_shop_window.png"}[environmentIconIndex];
    }

    /**
     * Same lookup for the period byte, with valid indexes 0–3.
     */
    private String periodIcon(int periodIconIndex) {
        return new String[]{"scene_list/scene_list_icon_period_morning_negative.png",
                "scene_list/scene_list_icon_period_day_negative.png",
                "scene_list/scene_list_icon_period_evening_negative.png",
                "scene_list/scene_list_icon_period_cloudy_negative.png"}[periodIconIndex];
    }

    private List decodeBytes(String base64) {
        List result = new ArrayList();
        byte[] decoded;
        try {
            // Flag 0 is Base64.DEFAULT; malformed input makes the method return null.
            decoded = Base64.decode(base64, 0);
        } catch (IllegalArgumentException e) {
            return null;
        }
        for (byte b : decoded) {
            // Each signed byte is widened to 0–255, so the checksum and field reads see unsigned
            // values.
            result.add(Integer.valueOf(Integer.valueOf(b).intValue() & 255));
        }
        return result.isEmpty() ? null : result;
    }

    // Reads a length-prefixed UTF-8 string starting at the given position
    private String readString(List data, int pointer) {
        // Example: [3, 97, 98, 99] at pointer 0 yields "abc" and the next field starts at 4; a
        // length byte of 0 gives an empty string.
        int stringSize = ((Integer) data.get(pointer)).intValue();
        byte[] stringInBytes = new byte[stringSize];
        for (int i = 0; i < stringSize; i++) {
            stringInBytes[i] = ((Integer) data.get((pointer + 1) + i)).byteValue();
        }
        return new String(stringInBytes, Charset.forName("UTF-8"));
    }

    private byte readNetworkAssociated() {
        // Stored as an int but narrowed to a byte here.
        return (byte) this.preferences.getInt2("NETWORK_ASSOCIATED");
    }

    private void incrementAssociated() {
        byte associated = readNetworkAssociated();
        // The sum is narrowed to a byte, so 127 + 1 is stored as −128.
        this.preferences.putInt("NETWORK_ASSOCIATED", (byte) (associated + 1));
    }
}
