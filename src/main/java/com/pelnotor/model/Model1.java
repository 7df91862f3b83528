/*
 * Plain holder pairing a display name with an id, built through the constructor rather than
 * from JSON.
 */
package com.pelnotor.model;

public class Model1 {
    String name;
    String id;

    public Model1(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
