/*
 * Read-only record of one DVR entry: firm name, address, remark and creation date, all strings.
 * There are no setters, so code outside the package can only read them.
 */
package com.selvirix.vikrant.Model;

public class DVRListModel {
    String firmname;
    String address;
    String remark;
    String created_on;

    public DVRListModel() {
    }

    public String getFirmname() {
        return firmname;
    }

    public String getAddress() {
        return address;
    }

    public String getRemark() {
        return remark;
    }

    public String getCreated_on() {
        return created_on;
    }
}
