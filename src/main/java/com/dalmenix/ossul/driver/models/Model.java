/*
 * Single-field bean like Made that keeps only the model's name and holds no link back to its make.
 */
package com.dalmenix.ossul.driver.models;

/**
 * A car model of one make.
 */
public class Model {

    private String Name;

    public Model() {
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }
}
