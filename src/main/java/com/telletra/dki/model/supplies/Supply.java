/*
 * Plain mutable holder for an int SupplyID, an int Quantity and a name. Unlike the other supply
 * models, it has no Gson annotations and no Parcelable support.
 */
package com.telletra.dki.model.supplies;

public class Supply {

    int SupplyID, Quantity;
    String name;

    public int getSupplyID() {
        return SupplyID;
    }

    public void setSupplyID(int supplyID) {
        SupplyID = supplyID;
    }

    public int getQuantity() {
        return Quantity;
    }

    public void setQuantity(int quantity) {
        Quantity = quantity;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
