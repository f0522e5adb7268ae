/*
 * Extends the tunable-white light with two double color coordinates, colorX and colorY, and
 * announces each change. The getters also expose each coordinate scaled by 65535 and truncated to
 * an int, and split into a high part and a low byte.
 */
package com.norvabex.stucchi.light.lightcontrol.view.item;

public class TunableWhiteRGBLightModel extends TunableWhiteLightModel {

    protected double colorX;
    protected double colorY;


    public TunableWhiteRGBLightModel() {
        this(null, null, null, null, 0, false, 0, 0.0d, 0.0d);
    }

    public TunableWhiteRGBLightModel(String id, String name, String label, String room, int dimming, boolean isOnline, int dynamicWhite, double colorX, double colorY) {
        super(id, name, label, room, dimming, isOnline, dynamicWhite);
        this.colorX = colorX;
        this.colorY = colorY;
    }


    public void setColorX(double colorX) {
        double oldValue = this.colorX;
        this.colorX = colorX;
        // The boxed values are compared with equals, so setting the same double again fires no
        // event.
        this.changeSupport.firePropertyChange("TunableWhiteRGBLightModel.colorX", Double.valueOf(oldValue), Double.valueOf(colorX));
    }


    public void setColorY(double colorY) {
        double oldValues = this.colorY;
        this.colorY = colorY;
        this.changeSupport.firePropertyChange("TunableWhiteRGBLightModel.colorY", Double.valueOf(oldValues), Double.valueOf(colorY));
    }


    public double getColorX() {
        return this.colorX;
    }


    public double getColorY() {
        return this.colorY;
    }


    public int getColorXHigh() {
        // For example, colorX 0.5 gives 32767 (0x7FFF), so the high part is 127. The result fits
        // in one byte only while colorX stays between 0 and 1.
        int colorxx = (int) (this.colorX * 65535.0d);
        return colorxx >> 8;
    }

    public int getColorXValue() {
        // The cast truncates toward zero, so 0.5 gives 32767, not 32768.
        return (int) (this.colorX * 65535.0d);
    }


    public int getColorXLow() {
        int colorxx = (int) (65535.0d * this.colorX);
        // Masking keeps only the low 8 bits, so colorX 0.5 gives 32767 & 255 = 255.
        return colorxx & 255;
    }


    public int getColorYValue() {
        return (int) (this.colorY * 65535.0d);
    }


    public int getColorYHigh() {
        // Same split as for colorX. colorY 0.25 gives 16383 (0x3FFF), so the high part is 63 and
        // the low byte is 255.
        int colorxx = (int) (this.colorY * 65535.0d);
        return colorxx >> 8;
    }


    public int getColorYLow() {
        int colorxx = (int) (65535.0d * this.colorY);
        return colorxx & 255;
    }


    public String toString() {
        // Uses the TW_RGB prefix and prints both coordinates as raw doubles, not as scaled ints.
        return "TW_RGB:["
                + lightId
                + "]:["
                + name
                + "]:["
                + label
                + "]:["
                + room
                + "]:["
                + dimming
                + "]:["
                + dynamicWhite
                + "]:["
                + colorX
                + "]:["
                + colorY + "]";
    }
}
