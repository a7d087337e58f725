/*
 * Holds one city as four strings. CitiesManage keys its lookups and saved selections by the id,
 * shows the Cn string, and matches search prefixes against the Cn, Pinyin and Short strings.
 */
package com.elnorio.android.qair.model;

public class CityModel {
    private String _cityId;
    private String _cityCn;
    private String _cityPinyin;
    private String _cityShort;

    /**
     * Every field starts null, so the city filter needs Cn, Pinyin and Short all set before it
     * runs.
     */
    public CityModel() {
    }

    public void setCityId(String cityId) {
        this._cityId = cityId;
    }

    public String getCityId() {
        return this._cityId;
    }

    public void setCityCn(String cityCn) {
        this._cityCn = cityCn;
    }

    public String getCityCn() {
        return this._cityCn;
    }

    public void setCityPinyin(String cityPinyin) {
        this._cityPinyin = cityPinyin;
    }

    public String getCityPinyin() {
        return this._cityPinyin;
    }

    public void setCityShort(String cityShort) {
        this._cityShort = cityShort;
    }

    public String getCityShort() {
        return this._cityShort;
    }

}
