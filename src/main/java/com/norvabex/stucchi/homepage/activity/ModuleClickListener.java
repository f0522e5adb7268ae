/*
 * Handles a tap on one module tile of the network control screen. It finds the tile's position and
 * looks up the module's saved password for the current network, and a tag containing Boot sends
 * the module down the boot loader path. Other modules either get a firmware update dialog or open
 * ModuleControlActivityCtrl. Boot-mode modules open BootLoaderActivity with automatic start and
 * schedule a connection through the app manager.
 */
package com.norvabex.stucchi.homepage.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.norvabex.stucchi.aaglight.R;

import java.util.List;

class ModuleClickListener implements View.OnClickListener {

    private final List modules;
    private final View view;

    final NetworkControlActivity activity;

    ModuleClickListener(NetworkControlActivity activity, List list, View view) {
        this.activity = activity;
        this.modules = list;
        this.view = view;
    }

    @Override
    public void onClick(View p1) {
        int closeDialog;
        String ModulePassword = "";
        // The view's index in this listener's list is also used as the index into the shared
        // module list, so both lists must share one order and must contain the view.
        int pos = modules.indexOf(view);
        closeDialog = 0;

        // look up the module's stored password, or whether it runs in boot mode
        if ((byte) activity.settings.getInt2("NETWORK_ASSOCIATED") > 0) {
            byte s = 50;
            for (byte i = 0; i < s; i = (byte) (i + 1)) {
                if (activity.settings.getString2("NETWORK_" + i).equals(NetworkControlActivity.networkName)) {
                    int numOfModule = activity.settings.getInt2("NETWORK_MAC_CNT_" + i);
                    for (int j = 0; j < numOfModule; j++) {
                        if (activity.settings.getString2("NETWORK_NAME_ADDR_" + i + "_" + j).equals(((NetworkItem) NetworkControlActivity.modules.get(pos)).getTitle())) {
                            try {
                                if (((NetworkItem) NetworkControlActivity.modules.get(pos)).getTag2().contains("Boot")) {
                                    closeDialog = 1;
                                } else
                                    ModulePassword = activity.settings.getString2("NETWORK_MODULE_PASSWORD_" + i + "_" + j);
                            } catch (Exception e) {
                                // If reading the tag throws, the module is treated as normal and
                                // its password is read.
                                ModulePassword = activity.settings.getString2("NETWORK_MODULE_PASSWORD_" + i + "_" + j);
                            }

                            break;
                        }
                    }

                    break;
                }
            }
        }

        if (closeDialog == 0) {
            String macAddress = ((NetworkItem) NetworkControlActivity.modules.get(pos)).getNetworkId();
            boolean bootloaderMode = false;
            // bootloaderMode becomes true when the module's MAC appears among the manager's listed
            // devices.
            int deviceCount = NetworkControlActivity.bluetoothManager.getDeviceCount();
            for (byte i = 0; i < deviceCount; i++) {
                if (NetworkControlActivity.bluetoothManager.getDeviceAddress(i).equals(macAddress)) {
                    bootloaderMode = true;
                    break;
                }
            }

            String ver = "";
            if (bootloaderMode) {
                int versionCount = NetworkControlActivity.bluetoothManager.getDeviceCount();
                for (byte i = 0; i < versionCount; i++) {
                    if (NetworkControlActivity.bluetoothManager.getDeviceAddress(i).equals(macAddress)) {
                        // The string that getDeviceRssi returns for that device is what gets
                        // compared with bootVersion.
                        ver = NetworkControlActivity.bluetoothManager.getDeviceRssi(i);
                        break;
                    }
                }
            }
            // A listed module whose string differs from bootVersion gets the update dialog; every
            // other case, including an unlisted module, opens the control screen.
            if (bootloaderMode && !ver.equals(NetworkControlActivity.bootVersion))
                activity.showUpdateFirmwareDialog(activity.getString(R.string.light_control_activity_network_control_dialog_update_firmware_title), pos, ModulePassword, view);
            else {
                // The password extra stays empty when no saved entry matched.
                Intent lightControlActivity = new Intent(activity, ModuleControlActivityCtrl.class);
                lightControlActivity.putExtra("ModuleName", ((NetworkItem) NetworkControlActivity.modules.get(pos)).getTitle());
                lightControlActivity.putExtra("ModuleMacAddress", ((NetworkItem) NetworkControlActivity.modules.get(pos)).getNetworkId());
                lightControlActivity.putExtra("ModulePassword", ModulePassword);
                lightControlActivity.putExtra("networkName", NetworkControlActivity.networkName);
                lightControlActivity.putExtra("moduleIndex", pos);
                lightControlActivity.putExtra("fwVersion", ((NetworkItem) NetworkControlActivity.modules.get(pos)).getModule());
                lightControlActivity.putExtra("TypeBoard", ((NetworkItem) NetworkControlActivity.modules.get(pos)).getType());
                lightControlActivity.putExtra("FlagsBoard", ((NetworkItem) NetworkControlActivity.modules.get(pos)).getLevel());
                activity.startActivity(lightControlActivity);

                // The tile is dimmed to 0.2 and ViewAlphaResetRunnable restores it after 3000 ms.
                // Because of the opacity check, a tap on an already dimmed tile posts no second
                // reset.
                if (this.view.getAlpha() == 1.0f) {
                    this.view.setAlpha(0.2f);
                    Handler h = new Handler();
                    h.postDelayed(new ViewAlphaResetRunnable(this, this.view), 3000);

                }
            }
        } else if (NetworkControlActivity.active == false) {
            // Boot-mode modules are handled only while active is false; otherwise the tap does
            // nothing. The code marks the activity paused, calls startScan(false) and stores the
            // selected index before BootLoaderActivity opens.
            NetworkControlActivity.paused = true;
            NetworkControlActivity.bluetoothManager.startScan(false);
            NetworkControlActivity.selectedIndex = pos;
            String moduleMac = ((NetworkItem) NetworkControlActivity.modules.get(pos)).getNetworkId();

            Intent p = new Intent(activity, BootLoaderActivity.class);
            p.putExtra("moduleMac", moduleMac);
            p.putExtra("automaticStart", true);
            p.putExtra("networkName", NetworkControlActivity.networkName);
            p.putExtra("moduleChannels", ((NetworkItem) NetworkControlActivity.modules.get(pos)).getState());
            activity.startActivity(p);

            // Asks the app manager to connect to the same MAC with a 500 ms delay, passing the
            // module state that was also sent as moduleChannels.
            NetworkControlActivity.appManager.scheduleConnection(moduleMac, 500, NetworkControlActivity.bluetoothManager, NetworkControlActivity.networkName, true, ((NetworkItem) NetworkControlActivity.modules.get(pos)).getState());
        }
    }
}
