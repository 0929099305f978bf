/*
 * Plain data holder for a station, with public fields filled by the constructors or by
 * DatabaseHandler rows. Identity rests on radio_id only. Objects with the same id but different
 * names or URLs are equal and hash alike, and two objects with null ids are equal too.
 */
package com.velnemex.rtgapp.models;

import java.util.Objects;

/**
 * A radio station. Two Radio objects of one station (same radio_id) are equal.
 */
public class Radio {

    public String radio_id;
    public String radio_name;
    public String category_name;
    public String radio_image;
    public String radio_url;

    /**
     * Leaves every field null.
     */
    public Radio() {
    }

    /**
     * Key-only station, enough for equals, hashCode and RemoveFav, which read only radio_id.
     */
    public Radio(String radio_id) {
        this.radio_id = radio_id;
    }

    public Radio(String radio_id, String radio_name, String category_name, String radio_image, String radio_url) {
        this.radio_id = radio_id;
        this.radio_name = radio_name;
        this.category_name = category_name;
        this.radio_image = radio_image;
        this.radio_url = radio_url;
    }

    public String getRadio_id() {
        return radio_id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Radio && Objects.equals(radio_id, ((Radio) o).radio_id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(radio_id);
    }
}
