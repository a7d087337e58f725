/*
 * Holds one weather and air-quality snapshot for a city: three integer temperatures, an integer
 * air type and AQI values, and string level, info and source fields. Every accessor stores or
 * returns its field exactly as given, with no range check or conversion. The int fields default to
 * 0 and the strings to null until set, so a temperature of 0 cannot be told apart from one that
 * was never set.
 */
package com.elnorio.android.qair.model;

public class QualityModel {
    private String city;
    private int high_temp;
    private int low_temp;
    private int current_temp;
    private int air_type;
    private int air_aqi;
    private String air_level;
    private String air_info;
    /**
     * Two further integer AQI values kept beside air_aqi; nothing in this class ties them to it or
     * orders them.
     */
    private int air_aqi1;
    private int air_aqi2;
    private String air_source;

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return this.city;
    }

    /**
     * The accessor names are camel case while the fields use underscores, so renaming one side
     * does not rename the other.
     */
    public void setHighTemp(int ht) {
        this.high_temp = ht;
    }

    public int getHighTemp() {
        return this.high_temp;
    }

    public void setLowTemp(int lt) {
        this.low_temp = lt;
    }

    public int getLowTemp() {
        return this.low_temp;
    }

    public void setCurrentTemp(int ct) {
        this.current_temp = ct;
    }

    public int getCurrentTemp() {
        return this.current_temp;
    }

    public void setAirType(int type) {
        this.air_type = type;
    }

    public int getAirType() {
        return this.air_type;
    }

    public void setAirAqi(int aqi) {
        this.air_aqi = aqi;
    }

    public int getAirAqi() {
        return this.air_aqi;
    }

    public void setAirLevel(String level) {
        this.air_level = level;
    }

    public String getAirLevel() {
        return this.air_level;
    }

    public void setAirInfo(String info) {
        this.air_info = info;
    }

    public String getAirInfo() {
        return this.air_info;
    }

    public void setAirAqi1(int a1) {
        this.air_aqi1 = a1;
    }

    public int getAirAqi1() {
        return this.air_aqi1;
    }

    public void setAirAqi2(int a2) {
        this.air_aqi2 = a2;
    }

    public int getAirAqi2() {
        return this.air_aqi2;
    }

    public void setAirSource(String src) {
        this.air_source = src;
    }

    public String getAirSource() {
        return this.air_source;
    }
}
