// Stand-in for the in-app billing helper's purchase; the stand-in helper never makes one.
package ixdeza.connect4.extern.ui.android.billing;

public class Purchase {
    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
