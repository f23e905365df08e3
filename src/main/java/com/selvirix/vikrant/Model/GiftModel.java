/*
 * Gift record with an id, a name and img. The id and name have setters, but img has only a getter.
 */
package com.selvirix.vikrant.Model;

public class GiftModel {
    String id;
    String name;
    String img;

    public GiftModel() {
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

    public String getImg() {
        return img;
    }
}
