/*
 * Read-only fabricator record for list display: name, contact number, address and dealer. All are
 * strings with getters only, so outside code cannot change them.
 */
package com.selvirix.vikrant.Model;

public class FabricatorListModel {
    String name;
    String contact_no;
    String address;
    String dealer;

    public FabricatorListModel() {
    }

    public String getName() {
        return name;
    }

    public String getContact_no() {
        return contact_no;
    }

    public String getAddress() {
        return address;
    }

    public String getDealer() {
        return dealer;
    }
}
