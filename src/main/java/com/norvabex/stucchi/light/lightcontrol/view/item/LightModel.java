/*
 * Base model for a light, holding its identity, name, label, room, dimming level and online flag.
 * Dimming changes are announced through a PropertyChangeSupport, and subclasses reuse it for their
 * own properties. Two models are equal when both lightId and label match, and hashCode hashes the
 * same two fields, so equal models share a hash.
 */
package com.norvabex.stucchi.light.lightcontrol.view.item;

import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.Objects;

public abstract class LightModel implements Serializable {

    protected PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    protected int dimming;
    protected String label;
    protected boolean online;
    protected String lightId;
    protected String name;
    protected String room;


    public LightModel(String lightID, String name, String label, String room, int dimming, boolean isOnline) {
        this.lightId = lightID;
        this.name = name;
        this.label = label;
        this.room = room;
        this.dimming = dimming;
        this.online = isOnline;
    }


    public String getName() {
        return this.name;
    }


    public void setDimming(int dimming) {
        int oldValues = this.dimming;
        this.dimming = dimming;
        // With the int overload, no event is fired when the new dimming equals the old one.
        this.changeSupport.firePropertyChange(
                "DeviceLightModel.dimming", oldValues, dimming);
    }


    public String getLabel() {
        return this.label;
    }


    public String getRoom() {
        return this.room;
    }


    public int getDimming() {
        return this.dimming;
    }

    public boolean equals(Object o) {

        if (!(o instanceof LightModel)) {
            return false;
        }

        LightModel lightModel = (LightModel) o;
        // The other model's lightId and label must be non-null, or this throws
        // NullPointerException. A model built with the no-argument subclass constructors has both
        // fields null.
        return lightModel.lightId.equals(this.lightId) && lightModel.label.equals(this.label);

    }

    @Override
    public int hashCode() {
        return Objects.hash(this.lightId, this.label);
    }
}
