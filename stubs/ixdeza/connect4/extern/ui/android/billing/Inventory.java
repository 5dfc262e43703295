// Stand-in for the in-app billing helper's inventory: nothing can be bought here, so it holds no
// purchase.
package ixdeza.connect4.extern.ui.android.billing;

public class Inventory {
    public boolean hasPurchase(String sku) {
        return false;
    }
}
