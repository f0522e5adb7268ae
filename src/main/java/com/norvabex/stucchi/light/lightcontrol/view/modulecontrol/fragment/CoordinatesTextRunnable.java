/*
 * UI-thread step that writes the formatted coordinates into the chooser's value text as an "X: "
 * line and a "Y: " line. It then copies the current selection into the color model.
 */
package com.norvabex.stucchi.light.lightcontrol.view.modulecontrol.fragment;

class CoordinatesTextRunnable implements Runnable {
    final ColorSelectionRunnable parent;
    private final String xText;
    private final String yText;

    CoordinatesTextRunnable(ColorSelectionRunnable colorSelectionRunnable, String str, String str2) {
        this.parent = colorSelectionRunnable;
        this.xText = str;
        this.yText = str2;
    }

    @Override
    public void run() {
        this.parent.activity.valueTextView.setText("X: " + this.xText + "\nY: " + this.yText);
        // The model receives getSelectedX and getSelectedY read again at this moment, not the
        // values behind the formatted text.
        this.parent.activity.colorModel.setColorX(this.parent.activity.chooserView.getSelectedX());
        this.parent.activity.colorModel.setColorY(this.parent.activity.chooserView.getSelectedY());
    }
}
