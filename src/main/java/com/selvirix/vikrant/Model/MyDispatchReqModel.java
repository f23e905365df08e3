/*
 * Read-only record of one dispatch request: its id and date, the order it belongs to, vehicle,
 * bilty and driver details, total amount and status.
 */
package com.selvirix.vikrant.Model;

public class MyDispatchReqModel {
    String dispatch_req_id;
    String dispatch_req_date;
    String order_id;
    String vehicle_no;
    String bilty_no;
    String driver_name;
    String driver_no;
    /**
     * Kept as text like every field here, so convert it before doing arithmetic.
     */
    String total_amt;
    String status;

    public MyDispatchReqModel() {
    }

    public String getDispatch_req_id() {
        return dispatch_req_id;
    }

    public String getDispatch_req_date() {
        return dispatch_req_date;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getVehicle_no() {
        return vehicle_no;
    }

    public String getBilty_no() {
        return bilty_no;
    }

    public String getDriver_name() {
        return driver_name;
    }

    public String getDriver_no() {
        return driver_no;
    }

    public String getTotal_amt() {
        return total_amt;
    }

    public String getStatus() {
        return status;
    }
}
