/*
 * Read-only line of a dispatch request: size, thickness, rate, ordered quantity and length, plus
 * the quantity dispatched against it, all as strings.
 */
package com.selvirix.vikrant.Model;

public class MyDispatchRequestDetailsModel {
    String dispatch_detail_id;
    String size;
    String thickness;
    String rate;
    String quantity;
    String length;
    /**
     * Held separately from quantity, so the two can differ for the same line.
     */
    String dispatch_quantity;

    public MyDispatchRequestDetailsModel() {
    }

    public String getDispatch_detail_id() {
        return dispatch_detail_id;
    }

    public String getSize() {
        return size;
    }

    public String getThickness() {
        return thickness;
    }

    public String getRate() {
        return rate;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getLength() {
        return length;
    }

    public String getDispatch_quantity() {
        return dispatch_quantity;
    }
}
