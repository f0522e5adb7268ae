/*
 * Each click increments the activity's byte counter lastCommand, and the fifth click reloads the
 * bundled raw firmware into firmwareBytes. The firmware size is then padded up to a multiple of 4,
 * and two checksum bytes are computed from running sums and shown in the previously hidden
 * checksumText.
 */
package com.norvabex.stucchi.homepage.activity;

import android.view.View;

import com.norvabex.stucchi.aaglight.R;

import java.io.InputStream;
import java.util.Arrays;

class FirmwareChecksumClickListener implements View.OnClickListener {

    private final BootLoaderActivity activity;

    FirmwareChecksumClickListener(BootLoaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The checksum of the bundled firmware is shown on the fifth click
        activity.lastCommand = (byte) (activity.lastCommand + 1);
        if (activity.lastCommand == 0x05) {
            // Zeroing the buffer first means the padding bytes counted below read as 0. A single
            // read fills at most firmwareBytes.length bytes.
            Arrays.fill(activity.firmwareBytes, (byte) 0x00);
            try {
                InputStream in = activity.getResources().openRawResource(R.raw.aag_app);
                activity.firmwareSize = in.available();
                in.read(activity.firmwareBytes);
                in.close();
                if (activity.firmwareSize % 4 != 0) {
                    // Rounds up to the next multiple of 4; for example, 10 becomes 12.
                    activity.firmwareSize += (4 - (activity.firmwareSize % 4));
                }
            } catch (Exception e) {
            }
            int byteSum = 0;
            int wordSum = 0;
            // Java bytes are signed, so 0xFF adds -1. For example, size 4 with bytes 1,2,3,0 ends
            // with byteSum 6 and wordSum 10, shown as Msb-252 Lsb-254.
            for (int i = 0; i < activity.firmwareSize - 1; i++) {
                byteSum += activity.firmwareBytes[i];
                wordSum += byteSum;
            }
            int checksum = wordSum - byteSum - byteSum;
            activity.checksumText.setVisibility(View.VISIBLE);
            activity.checksumText.setText("Fw: Msb-" + ((byteSum - wordSum) & 0xff) + " Lsb-" + (checksum & 0xff));
        }
    }
}
