/*
 * Holds one sensor card: title, device topic, range, unit, description, icon, type, colour and
 * current readings. AddCardFragment saves lists of these as JSON with Gson, which reads the fields
 * by name, so renaming a field changes its stored key and loses that value from data saved before.
 */
package com.automation.rahul.gill_sense;

import java.io.Serializable;

public class CardDetails implements Serializable{
    protected String title;
    protected String svalue,svalue2;
    protected String topic;
    protected int value;
    protected float min,max;
    protected String unit,des;
    protected int imageid,devst;
    protected int type;
    protected int colour;

    CardDetails(String title, String sv, String sv2, int value, int imageid, String topic, float min, float max, String unit,String des, int devst, int type,int colour) {

            this.title = title;
            this.svalue = sv;
            this.svalue2 = sv2;
            this.value=value;
            this.imageid=imageid;
            this.topic=topic;
            this.min=min;
            this.max=max;
            this.unit=unit;
            this.des=des;
            this.devst=devst;
            this.type=type;
            this.colour=colour;
    }
    public void setvalue(int value){
        this.value=value;
    }
    public void setsvalue(String sv){
        this.svalue=sv;
    }
    public void setcolour(int colour){this.colour=colour;}
    /**
     * Sets both text readings at once; AddCardFragment calls it with empty strings to clear a
     * card.
     */
    public void setsvalue(String sv,String sv2){
        this.svalue=sv;
        this.svalue2 = sv2;
    }
}
