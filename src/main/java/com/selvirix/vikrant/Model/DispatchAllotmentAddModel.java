/*
 * One pending allotment, pairing a fabricator's id and name with a quantity. The list adapter
 * shows only the name and quantity, and the id is carried alongside them.
 */
package com.selvirix.vikrant.Model;

public class DispatchAllotmentAddModel {
    String fabricator_id;
    String fabricator_name;
    /**
     * Quantity stays a string, so any number check must happen before it is set.
     */
    String qty;

    public DispatchAllotmentAddModel() {
    }

    public String getFabricator_id() {
        return fabricator_id;
    }

    public void setFabricator_id(String fabricator_id) {
        this.fabricator_id = fabricator_id;
    }

    public String getFabricator_name() {
        return fabricator_name;
    }

    public void setFabricator_name(String fabricator_name) {
        this.fabricator_name = fabricator_name;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }
}
