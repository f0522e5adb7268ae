/*
 * Holds one lamp of a logical group: a byte id, a name, a brightness and an on flag, plus the
 * owning LogicalGroupEditActivity in a package-visible field. The name is fixed after
 * construction, while brightness and the on flag can change.
 */
package com.norvabex.stucchi.light.lightcontrol.view.logicalgroup;

class LampItem {

    final LogicalGroupEditActivity activity;
    /**
     * Package-visible and not final, so classes in this package can reassign the id.
     */
    byte id;
    private String name;
    private int brightness;
    private boolean on;

    LampItem(LogicalGroupEditActivity activity, byte id, String name, int brightness, boolean on) {
        this.activity = activity;
        this.id = id;
        this.name = name;
        this.brightness = brightness;
        this.on = on;
    }

    /**
     * Widens the signed byte, so stored ids above 127 come back negative; for example, byte 0x80
     * returns -128.
     */
    public int getId() {
        return id;
    }

    /**
     * Returns the same value as getId().
     */
    public int getIndex() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }

    /**
     * isSelected and setSelected read and write the on flag, so selecting a lamp also turns it on,
     * and turning it on also selects it.
     */
    public boolean isSelected() {
        return on;
    }

    public void setSelected(boolean selected) {
        this.on = selected;
    }
}
