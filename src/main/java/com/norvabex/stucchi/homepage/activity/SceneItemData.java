/*
 * Holds one scene entry as either a name with an int value or a name with two extra strings. The
 * int constructor leaves both strings null and the string constructor sets value to 0; getters
 * return the fields as stored.
 */
package com.norvabex.stucchi.homepage.activity;

class SceneItemData {
  final SceneListActivity activity;
  private String          name;
  private String          secondary;
  private String          tertiary;
  private int             value;

  public SceneItemData(SceneListActivity scenelistactivity, String s, int i) {
    super();
    activity = scenelistactivity;
    name = s;
    value = i;
    secondary = null;
    tertiary = null;
  }

  public SceneItemData(SceneListActivity scenelistactivity, String s, String s1, String s2) {
    super();
    activity = scenelistactivity;
    name = s;
    value = 0;
    secondary = s1;
    tertiary = s2;
  }

  public String getName() {
    return name;
  }

  public String getSecondary() {
    return secondary;
  }

  public String getTertiary() {
    return tertiary;
  }

  public int getValue() {
    return value;
  }
}
