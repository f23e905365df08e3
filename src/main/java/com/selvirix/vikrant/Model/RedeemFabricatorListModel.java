/*
 * Read-only fabricator entry with id, name, creation date and wallet balance. The balance is a
 * string, so parse it before comparing amounts.
 */
package com.selvirix.vikrant.Model;

public class RedeemFabricatorListModel {
    String id;
    String name;
    String created_on;
    String wallet_bal;

    public RedeemFabricatorListModel() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCreated_on() {
        return created_on;
    }

    public String getWallet_bal() {
        return wallet_bal;
    }
}
