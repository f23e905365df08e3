/*
 * Read-only gift entry holding an id and a name as strings.
 */
package com.selvirix.vikrant.Model;

public class GiftListModel {
    String id;
    String name;

    public GiftListModel() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
