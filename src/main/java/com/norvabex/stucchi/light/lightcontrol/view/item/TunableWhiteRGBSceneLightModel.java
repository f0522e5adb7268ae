/*
 * A scene variant that keeps a scene index together with level and color lists. It seeds both
 * colorX and colorY from the same levels entry at that index. The lists are stored by reference
 * and returned unchanged by the getters, and the colors list is never read here.
 */
package com.norvabex.stucchi.light.lightcontrol.view.item;

import java.util.List;

public class TunableWhiteRGBSceneLightModel extends TunableWhiteRGBLightModel {

    private int sceneIndex;
    private List levels;
    private List colors;


    public TunableWhiteRGBSceneLightModel() {
        // With null lists, levelAt returns 0, so both coordinates start at 0.0.
        this(null, null, null, null, 0, false, 0, 0, null, null);
    }

    public TunableWhiteRGBSceneLightModel(String lightID, String name, String label, String room, int dimming, boolean isOnline, int dynamicWhite, int sceneIndex, List levels, List colors) {
        // levels, when non-null, must hold a Double at sceneIndex, or this throws before any field
        // is set.
        super(lightID, name, label, room, dimming, isOnline, dynamicWhite, levelAt(levels, sceneIndex), levelAt(levels, sceneIndex));
        this.sceneIndex = sceneIndex;
        this.levels = levels;
        this.colors = colors;
    }

    private static double levelAt(List levels, int index) {
        // For example, a list of six Double zeros with index 2 yields 0.0. An index outside the
        // list throws IndexOutOfBoundsException, and a non-Double element throws
        // ClassCastException.
        return levels == null ? 0 : ((Double) levels.get(index)).doubleValue();
    }


    public List getLevels() {
        return this.levels;
    }


    public List getColors() {
        return this.colors;
    }
}
