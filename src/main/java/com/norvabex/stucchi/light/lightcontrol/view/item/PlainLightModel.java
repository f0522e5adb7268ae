/*
 * A light with only the base fields. toString prints them as
 * L:[id]:[name]:[label]:[room]:[dimming]. The no-argument constructor leaves every string null,
 * dimming at 0 and the light offline.
 */
package com.norvabex.stucchi.light.lightcontrol.view.item;

public class PlainLightModel extends LightModel {

    public PlainLightModel() {
        this(null, null, null, null, 0, false);
    }

    public PlainLightModel(String lightID, String name, String label, String room, int dimming, boolean isOnline) {
        super(lightID, name, label, room, dimming, isOnline);
    }


    public String toString() {
        return "L:[" + this.lightId + "]:[" + this.name + "]:[" + this.label + "]:[" + this.room + "]:[" + this.dimming + "]";
    }
}
