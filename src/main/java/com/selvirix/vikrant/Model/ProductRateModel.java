/*
 * Read-only rate row: category, product section, product, rate, length and ms_gi, all kept as
 * strings with getters only.
 */
package com.selvirix.vikrant.Model;

public class ProductRateModel {
    String category;
    String product_section;
    String product;
    /**
     * Text, not a number, so parse it before using it in any price calculation.
     */
    String rate;
    String length;
    String ms_gi;

    public ProductRateModel() {
    }

    public String getCategory() {
        return category;
    }

    public String getProduct_section() {
        return product_section;
    }

    public String getProduct() {
        return product;
    }

    public String getRate() {
        return rate;
    }

    public String getLength() {
        return length;
    }

    public String getMs_gi() {
        return ms_gi;
    }
}
