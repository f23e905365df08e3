/*
 * Holds one order summary as text fields: status, date, id, dealer, payment terms, rate, a
 * quantity breakdown and msgi. Each field has its own getter and setter and nothing is derived
 * inside the class. It uses Java's default constructor, so every field is null until it is set.
 */
package com.selvirix.vikrant.Model;

public class MyOrdersModel {
    String sno;
    String status;
    String order_date;
    String order_id;
    String dealer;
    String payment_terms;

    /**
     * The accessors can come before the msgi field because Java resolves fields across the whole
     * class body.
     */
    public String getMsgi() {
        return msgi;
    }

    public void setMsgi(String msgi) {
        this.msgi = msgi;
    }

    /**
     * Like the other fields it is package-private, so code in the same package can bypass the
     * accessors.
     */
    String msgi;

    public String getDealer() {
        return dealer;
    }

    public void setDealer(String dealer) {
        this.dealer = dealer;
    }
    /**
     * The rate and the quantity fields are all strings set independently. The class never computes
     * left_qty from order_qty and dispatched_qty, so callers must keep them consistent.
     */
    String rate;
    String order_qty;
    String dispatched_qty;
    String left_qty;
    String extra_qty;


    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getOrder_qty() {
        return order_qty;
    }

    public void setOrder_qty(String order_qty) {
        this.order_qty = order_qty;
    }

    public String getDispatched_qty() {
        return dispatched_qty;
    }

    public void setDispatched_qty(String dispatched_qty) {
        this.dispatched_qty = dispatched_qty;
    }

    public String getLeft_qty() {
        return left_qty;
    }

    public void setLeft_qty(String left_qty) {
        this.left_qty = left_qty;
    }

    public String getExtra_qty() {
        return extra_qty;
    }

    public void setExtra_qty(String extra_qty) {
        this.extra_qty = extra_qty;
    }



    public String getSno() {
        return sno;
    }

    public void setSno(String sno) {
        this.sno = sno;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrder_date() {
        return order_date;
    }

    public void setOrder_date(String order_date) {
        this.order_date = order_date;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getPayment_terms() {
        return payment_terms;
    }

    public void setPayment_terms(String payment_terms) {
        this.payment_terms = payment_terms;
    }

}
