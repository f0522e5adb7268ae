/*
 * Serializable model of one logical group: an id, name, brightness, list order, and three raw
 * lists for sensors, scenes and light items, all kept as passed in. hasSwitchItems and
 * hasDimmerItems scan the items list for particular LightModel subclasses.
 */
package com.norvabex.stucchi.light.lightcontrol.view.logicalgroup;

import com.norvabex.stucchi.light.lightcontrol.view.item.LightModel;
import com.norvabex.stucchi.light.lightcontrol.view.item.TunableWhiteLightModel;
import com.norvabex.stucchi.light.lightcontrol.view.item.TunableWhiteRGBLightModel;

import java.io.Serializable;
import java.util.List;

public class LogicalGroupItem implements Serializable
{
    // base info to identify item

    private int id;
    private String name;
    /**
     * Shown as the row seek bar's progress by LogicalGroupAdapter.
     */
    private int brightness;
    private int order;

    private List sensors;
    private List scenes;
    private List items;

    public LogicalGroupItem(int id, String name, int brightness, int order, List sensors, List scenes, List items)
    {
        this.id = id;
        this.name = name;
        this.brightness = brightness;
        this.order = order;

        this.sensors = sensors;
        this.scenes = scenes;
        this.items = items;
    }

    public void setBrightness(int brightness){
        this.brightness = brightness;
    }

    public void setName(String name){
        this.name = name;
    }

    /**
     * True when at least one item is a TunableWhiteLightModel, and false for an empty list. The
     * loop scans the whole list without stopping early. Every element must be a LightModel, or the
     * loop's cast throws.
     */
    public boolean hasSwitchItems() {
        boolean ret = false;

        for (LightModel item : (List<LightModel>)items) {
            if (item instanceof TunableWhiteLightModel) ret = true;
        }

        return ret;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * Uses the same scan as hasSwitchItems, but is true only when some item is a
     * TunableWhiteRGBLightModel.
     */
    public boolean hasDimmerItems() {
        boolean ret = false;

        for (LightModel item : (List<LightModel>)items) {
            if (item instanceof TunableWhiteRGBLightModel) ret = true;
        }

        return ret;
    }

    public int getId(){
        return id;
    }

    public String getName(){
        return name;
    }

    public int getBrightness(){
        return brightness;
    }

    public int getOrder(){
        return order;
    }

    public List getSensors(){
        return sensors;
    }

    public List getScenes(){
        return scenes;
    }

    public List getItems(){
        return items;
    }

    /**
     * Replaces the list reference. SaveClickListener passes in the lamps just selected on the edit
     * screen.
     */
    public void setItems(List newItems){
        items = newItems;
    }
}
