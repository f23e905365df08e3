/*
 * Holds a payment term option's id and name as plain strings, each with a getter and a setter.
 */
package com.selvirix.vikrant.Model;

public class PaymentTermsModel {
    String id;
    String name;

    public PaymentTermsModel() {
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
