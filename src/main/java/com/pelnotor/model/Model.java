/*
 * Plain holder for a single name, built through the constructor rather than from JSON.
 */
package com.pelnotor.model;

public class Model {
    String name;

    public Model(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
