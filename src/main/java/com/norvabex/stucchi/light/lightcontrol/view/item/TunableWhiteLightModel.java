/*
 * Adds an integer dynamic-white value to the base light. Its changes are announced through the
 * inherited change support under their own property name, so a listener can tell them apart from
 * dimming events. toString uses the TW prefix and appends this value after dimming.
 */
package com.norvabex.stucchi.light.lightcontrol.view.item;

public class TunableWhiteLightModel extends LightModel {

    protected int dynamicWhite;

    public TunableWhiteLightModel() {
        this(null, null, null, null, 0, false, 0);
    }

    public TunableWhiteLightModel(String lightID, String name, String label, String room, int dimming, boolean isOnline, int dynamicWhite) {
        super(lightID, name, label, room, dimming, isOnline);
        this.dynamicWhite = dynamicWhite;
    }

    public void setDynamicWhite(int dynamicWhite) {
        int oldValues = this.dynamicWhite;
        this.dynamicWhite = dynamicWhite;
        // Setting the same int again fires no event, because the int overload skips equal old and
        // new values.
        this.changeSupport.firePropertyChange(
                "TunableWhiteLightModel.dynamicWhite", oldValues, dynamicWhite);
    }

    public int getDynamicWhite() {
        return this.dynamicWhite;
    }


    public String toString() {
        return "TW:[" + this.lightId + "]:[" + this.name + "]:[" + this.label + "]:[" + this.room + "]:[" + this.dimming + "]:[" + this.dynamicWhite + "]";
    }
}
