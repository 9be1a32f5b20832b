/*
 * Gson-mapped line item with an integer gRNR, a description, whole and decimal quantities, a unit,
 * cost, extension and a tax flag, each bound to its JSON key.
 */
package com.telletra.dki.model.forms.FormModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Has no no-argument constructor, so when Gson reads JSON it builds instances without running any
 * constructor, and any key the JSON omits leaves its field at the Java default (0, 0f, false or
 * null).
 */
public class FieldValueModel {

    @SerializedName("GRNR")
    @Expose
    private int gRNR;
    @SerializedName("Description")
    @Expose
    private String description;
    @SerializedName("Quantity")
    @Expose
    private int quantity;
    /**
     * Kept separately from the int quantity; the two are not linked, so setting one leaves the
     * other unchanged.
     */
    @SerializedName("QuantityDecimal")
    @Expose
    private float quantityDecimal;
    @SerializedName("Unit")
    @Expose
    private String unit;
    @SerializedName("Cost")
    @Expose
    private float cost;
    @SerializedName("Extension")
    @Expose
    private float extension;
    @SerializedName("Tax")
    @Expose
    private boolean tax;

    /**
     * Sets every field except quantity, which stays 0; for example new FieldValueModel(1, "Pipe",
     * 2.5f, "ft", 4f, 10f, true) serializes with Quantity 0 and QuantityDecimal 2.5.
     */
    public FieldValueModel(int gRNR, String description, float quantityDecimal, String unit, float cost, float extension,boolean tax) {
        this.gRNR = gRNR;
        this.tax = tax;
        this.description = description;
        this.quantityDecimal = quantityDecimal;
        this.unit = unit;
        this.cost = cost;
        this.extension = extension;
    }

    public int getgRNR() {
        return gRNR;
    }

    public void setgRNR(int gRNR) {
        this.gRNR = gRNR;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public float getQuantityDecimal() {
        return quantityDecimal;
    }

    public void setQuantityDecimal(float quantityDecimal) {
        this.quantityDecimal = quantityDecimal;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public float getCost() {
        return cost;
    }

    public void setCost(float cost) {
        this.cost = cost;
    }

    public float getExtension() {
        return extension;
    }

    public void setExtension(float extension) {
        this.extension = extension;
    }

    public boolean isTax() {
        return tax;
    }

    public void setTax(boolean tax) {
        this.tax = tax;
    }
}
