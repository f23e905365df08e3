/*
 * One line of an order being built. Category, product and product section are each stored as an id
 * paired with a display name. Quantity, the length id and name, and rate are stored as well.
 */
package com.selvirix.vikrant.Model;

public class OrderPlaceAddModel {
    String category_id;
    String category_name;
    /**
     * Unlike the other pairs, the name field here is plain product, with product_id beside it.
     */
    String product;
    String product_id;
    String product_section;
    String product_section_id;
    /**
     * Quantity is a string, and nothing here checks that it is numeric or positive.
     */
    String quantity;
    String length_id;
    String length_name;
    /**
     * Rate has a setter but no getter, so outside the package it can be written but not read.
     */
    String rate;

    public OrderPlaceAddModel() {
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_section() {
        return product_section;
    }

    public void setProduct_section(String product_section) {
        this.product_section = product_section;
    }

    public String getProduct_section_id() {
        return product_section_id;
    }

    public void setProduct_section_id(String product_section_id) {
        this.product_section_id = product_section_id;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getLength_id() {
        return length_id;
    }

    public void setLength_id(String length_id) {
        this.length_id = length_id;
    }

    public String getLength_name() {
        return length_name;
    }

    public void setLength_name(String length_name) {
        this.length_name = length_name;
    }

    /**
     * The only way to set rate from outside the package, and the value is stored as given.
     */
    public void setRate(String rate) {
        this.rate = rate;
    }
}
