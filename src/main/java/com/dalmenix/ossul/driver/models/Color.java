/*
 * Plain bean with a no-argument constructor and a getter/setter pair for each field, so it can be
 * filled field by field from a stored node.
 */
package com.dalmenix.ossul.driver.models;

/**
 * A car colour; colorID is the key of its node.
 */
public class Color {

    private String Name;
    private String ColorID;

    public Color() {
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getColorID() {
        return ColorID;
    }

    public void setColorID(String ColorID) {
        this.ColorID = ColorID;
    }
}
