/*
 * Holds one air-quality reading as an integer value and a text label; both accessors store and
 * return fields unchecked.
 */
package com.elnorio.android.qair.model;

public class AqiModel {
    private int aqiValue;
    private String aqiText;

    public void setAqiValue(int value) {
        aqiValue = value;
    }

    public int getAqiValue() {
        return this.aqiValue;
    }

    public void setAqiText(String text) {
        aqiText = text;
    }

    public String getAqiText() {
        return this.aqiText;
    }
}
