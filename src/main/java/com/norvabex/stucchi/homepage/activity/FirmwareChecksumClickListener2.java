/*
 * Hidden tap counter that acts on its fifth click. It loads the bundled firmware resource into the
 * activity's buffer, rounds the size up to a multiple of four and shows a two-byte running-sum
 * checksum in checkSumText.
 */
package com.norvabex.stucchi.homepage.activity;

import android.view.View;

import com.norvabex.stucchi.aaglight.R;

import java.io.InputStream;
import java.util.Arrays;

class FirmwareChecksumClickListener2 implements View.OnClickListener {
    final BootLoaderDirectActivity activity;

    FirmwareChecksumClickListener2(BootLoaderDirectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The byte cast keeps the counter in byte range, so after 127 it wraps to -128 and reaches
        // 5 again only after 256 more taps.
        activity.lastResult = (byte) (activity.lastResult + 1);
        if (activity.lastResult == 5) {
            // Zero-filling first means the padding bytes after the end of the file are counted as
            // zero.
            Arrays.fill(activity.firmwareData, (byte) 0);
            try {
                InputStream inFile = activity.getResources().openRawResource(R.raw.aag_app);
                activity.firmwareSize = inFile.available();
                inFile.read(activity.firmwareData);
                inFile.close();

                if (activity.firmwareSize % 4 != 0) {
                    // Rounds up to a multiple of four: for 1021 the remainder is 1, so 3 is added
                    // to give 1024.
                    activity.firmwareSize += 4 - (activity.firmwareSize % 4);
                }
            } catch (Exception ignored) {
            }
            int msb = 0;
            int lsb = 0;
            for (int i = 0; i < activity.firmwareSize - 1; i++) {
                // lsb adds each signed byte and msb adds each new lsb; for bytes 1, 2, 3 lsb runs
                // 1, 3, 6 and msb runs 1, 4, 10.
                lsb += activity.firmwareData[i];
                msb += lsb;
            }
            activity.checkSumText.setVisibility(View.VISIBLE);
            // Only the low eight bits of each difference are shown: with lsb 6 and msb 10 the text
            // reads Msb-252 Lsb-254.
            activity.checkSumText.setText("Fw: Msb-" + ((lsb - msb) & 0xff) + " Lsb-" + ((msb - lsb - lsb) & 0xff));
        }
    }
}
