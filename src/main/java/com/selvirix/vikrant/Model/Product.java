/*
 * Holds a product's id and name as plain strings, each with a getter and a setter.
 */
package com.selvirix.vikrant.Model;

public class Product {
    String id;
    String name;

    public Product() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
