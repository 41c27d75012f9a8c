/*
 * Holds one chart series: a name, a fixed-size array of 100 timestamps and two parallel value
 * arrays; reset replaces them all with fresh arrays and an empty name.
 */
package com.automation.rahul.gill_sense.Graph;

import android.support.annotation.NonNull;

public class DataModel {
    public String name;
    public @NonNull
    long[] time;
    public @NonNull
    Float[] data;
    public Float[] data1;

    public DataModel(){
        name = null;
        time = new long[100];
        data = new Float[100];
        data1 = new Float[100];

    }
    public void reset(){
        name = new String();
        time = new long[100];
        data = new Float[100];
        data1 = new Float[100];
    }
}
