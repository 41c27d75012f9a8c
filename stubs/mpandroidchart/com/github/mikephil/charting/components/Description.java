// Stand-in for MPAndroidChart (not served by the registry): only the members this app calls.
package com.github.mikephil.charting.components;

public class Description {
    public String text = "";

    public void setText(String text) {
        this.text = text;
    }
}
