/*
 * Mutable holder of one int value, read and written through a getter and setter.
 */
package com.dalmenix.ossul.driver.models;

public class Year {


    private int  Name;

    public int  getName() {
        return Name;
    }

    public void setName(int Name) {
        this.Name = Name;
    }
}
