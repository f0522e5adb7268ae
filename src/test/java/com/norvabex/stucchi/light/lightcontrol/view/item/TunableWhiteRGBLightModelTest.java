/*
 * Checks that the model scales the colour x and y fractions to 16 bits and exposes each as a high
 * byte and a low byte.
 */
package com.norvabex.stucchi.light.lightcontrol.view.item;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TunableWhiteRGBLightModelTest {

    @Test
    public void colorXAndYSplitIntoHighAndLowBytesOf16Bits() {
        // 0.3127 * 65535 = 20492 = 0x500C; 0.329 * 65535 = 21561 = 0x5439
        TunableWhiteRGBLightModel model = new TunableWhiteRGBLightModel("1", "Lamp", "L1", "Hall", 254, true, 0, 0.3127, 0.329);

        // The high byte is the 16-bit value shifted right by 8, so 0x500C gives 0x50, and the low
        // byte keeps 0x0C.
        assertEquals(0x50, model.getColorXHigh());
        assertEquals(0x0C, model.getColorXLow());
        assertEquals(0x54, model.getColorYHigh());
        assertEquals(0x39, model.getColorYLow());
    }
}
