/*
 * Holds one dispatch record as four text fields set through a no-argument constructor and setters.
 * Each value, including the date and total quantity, is kept exactly as given and stays null until
 * its setter runs.
 */
package com.selvirix.vikrant.Model;

public class DispatchAllotmentList {
    private String order_no;
    private String dispatch_entry_id;
    private String dispatch_date;
    /**
     * The quantity is stored as a String, so callers must parse it before doing any arithmetic.
     */
    private String totalqty;

    public DispatchAllotmentList() {
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getDispatch_entry_id() {
        return dispatch_entry_id;
    }

    public void setDispatch_entry_id(String dispatch_entry_id) {
        this.dispatch_entry_id = dispatch_entry_id;
    }

    public String getDispatch_date() {
        return dispatch_date;
    }

    public void setDispatch_date(String dispatch_date) {
        this.dispatch_date = dispatch_date;
    }

    public String getTotalqty() {
        return totalqty;
    }

    public void setTotalqty(String totalqty) {
        this.totalqty = totalqty;
    }

}
