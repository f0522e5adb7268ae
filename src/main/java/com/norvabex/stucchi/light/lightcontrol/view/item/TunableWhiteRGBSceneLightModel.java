package com.norvabex.stucchi.light.lightcontrol.view.item;

import java.util.List;

public class TunableWhiteRGBSceneLightModel extends TunableWhiteRGBLightModel {

    private int sceneIndex;
    private List levels;
    private List colors;


    public TunableWhiteRGBSceneLightModel() {
        this(null, null, null, null, 0, false, 0, 0, null, null);
    }

    public TunableWhiteRGBSceneLightModel(String lightID, String name, String label, String room, int dimming, boolean isOnline, int dynamicWhite, int sceneIndex, List levels, List colors) {
        // levels must be non-null and hold a Double at sceneIndex, or this throws before any field
        // is set.
        super(lightID, name, label, room, dimming, isOnline, dynamicWhite, ((Double) levels.get(sceneIndex)).doubleValue(), ((Double) levels.get(sceneIndex)).doubleValue());
        this.sceneIndex = sceneIndex;
        this.levels = levels;
        this.colors = colors;
    }


    /**
     * Returns the stored list itself, so changes by the caller affect this model.
     */
    public List getLevels() {
        return this.levels;
    }


    public List getColors() {
        return this.colors;
    }
}
