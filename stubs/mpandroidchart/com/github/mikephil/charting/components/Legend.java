// Stand-in for MPAndroidChart (not served by the registry): only the members this app calls.
package com.github.mikephil.charting.components;

public class Legend {
    public enum LegendPosition { BELOW_CHART_LEFT, BELOW_CHART_RIGHT }

    public enum LegendForm { SQUARE, CIRCLE, LINE }

    /**
     * Position and form are stored only; the stub chart never reads them, unlike MPAndroidChart.
     */
    public LegendPosition position = LegendPosition.BELOW_CHART_LEFT;
    public LegendForm form = LegendForm.SQUARE;
    public float xEntrySpace = 6, textSize = 10;

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public void setXEntrySpace(float space) {
        xEntrySpace = space;
    }

    public void setTextSize(float size) {
        textSize = size;
    }
}
