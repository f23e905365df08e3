/*
 * Holds one line of an order's details as plain text fields with getter and setter pairs. The
 * product, its category and its section are each stored both as names and as ids. No constructor
 * is declared, so Java supplies an empty one and every field starts as null.
 */
package com.selvirix.vikrant.Model;

public class MyOrderDetailsModel {

    /**
     * The fields have no access modifier, so code in the same package can read or write them
     * directly without the accessors.
     */
    String order_detail_id;
        String product_id;
    String sno;
    String product;
    String category;
    /**
     * The section name and product_section_id are set independently, and nothing here checks that
     * they match.
     */
    String product_section;
    String product_section_id;
    /**
     * Quantity and length stay as text, for example "10" or "2.5", so any maths needs parsing by
     * the caller.
     */
    String quantity;
    String length;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_section_id() {
        return product_section_id;
    }

    public void setProduct_section_id(String product_section_id) {
        this.product_section_id = product_section_id;
    }

    public String getOrder_detail_id() {
        return order_detail_id;
    }

    public void setOrder_detail_id(String order_detail_id) {
        this.order_detail_id = order_detail_id;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getSno() {
        return sno;
    }

    public void setSno(String sno) {
        this.sno = sno;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getProduct_section() {
        return product_section;
    }

    public void setProduct_section(String product_section) {
        this.product_section = product_section;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

}
