package com.ixbemex.pojo;

import java.io.Serializable;

/**
 * A car brand or series. Parsed with UPPER_CAMEL_CASE naming, so the keys are "Id" and "Name".
 */
public class CarInfo implements Serializable {
    /**
     * Left at 0 when "Id" is missing from the parsed JSON.
     */
    private int id;
    private String name;

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }
}
