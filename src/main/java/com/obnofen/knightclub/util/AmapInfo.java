/*
 * Holds one map point, a title plus latitude and longitude, as a plain bean; being Serializable,
 * it can be written with Java serialization, for example into a Bundle.
 */
package com.obnofen.knightclub.util;

import java.io.Serializable;

/**
 * A point to show on the map: its title and coordinates.
 */
public class AmapInfo implements Serializable {
    /**
     * Kept fixed so serialized copies stay readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    private String title;
    private double latitude;
    private double longitude;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
