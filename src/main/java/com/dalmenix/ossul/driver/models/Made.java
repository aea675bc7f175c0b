/*
 * Single-field bean with the no-argument constructor and the getter/setter pair needed to fill it
 * from a stored node.
 */
package com.dalmenix.ossul.driver.models;

/**
 * A car make; its name is also its key under Models.
 */
public class Made {

    private String Name;

    public Made() {
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }
}
