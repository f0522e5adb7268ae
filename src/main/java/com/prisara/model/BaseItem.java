/*
 * Holds a canvas item's position, scale factor and description, and reports each setter call to
 * registered PropertyChangeListeners; subclasses report their own properties through fireChange.
 */
package com.prisara.model;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * One item of the composer canvas: its position, size factor and description. Every change is
 * reported to the listeners, so the item's view can redraw itself.
 */
public class BaseItem {
    private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
    private float positionX;
    private float positionY;
    /**
     * An unscaled item starts at 1.0, which the size slider shows as 10.
     */
    private float scaleFactor = 1.0f;
    /**
     * Null until set; ItemStore writes a presence flag, so a null description survives saving and
     * loading.
     */
    private String description;

    public float getPositionX() {
        return positionX;
    }

    public void setPositionX(float positionX) {
        this.positionX = positionX;
        fireChange("positionX");
    }

    public float getPositionY() {
        return positionY;
    }

    public void setPositionY(float positionY) {
        this.positionY = positionY;
        fireChange("positionY");
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
        fireChange("scaleFactor");
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
        fireChange("description");
    }

    public void addChangeListener(PropertyChangeListener listener) {
        changes.addPropertyChangeListener(listener);
    }

    public void removeChangeListener(PropertyChangeListener listener) {
        changes.removePropertyChangeListener(listener);
    }

    protected void fireChange(String propertyName) {
        // With null as both the old and the new value, PropertyChangeSupport fires every time, so
        // each setter call notifies listeners even when the value did not change.
        changes.firePropertyChange(propertyName, null, null);
    }
}
