/*
 * Holds a job's cause-of-loss entry as Gson maps it to and from JSON: each annotated field binds
 * to the PascalCase key in its @SerializedName, and other code reads or changes it only through
 * the getters and setters. SubDetails and SubDetailsRequestModel each nest one instance under
 * their CauseOfLoss key.
 */
package com.telletra.dki.model.sub_details;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CauseOfLoss {

    @SerializedName("LossDescription")
    @Expose
    private String LossDescription;

    @SerializedName("CauseOfLoss")
    @Expose
    private String causeOfLoss;

    /**
     * This field and the next two are boxed Integer rather than int, so JSON that omits
     * DamageRestoCat, DamageRestoClass or SmokeOdor leaves null here instead of 0. Callers that
     * unbox these values must check for null first.
     */
    @SerializedName("DamageRestoCat")
    @Expose
    private Integer damageRestoCat;

    @SerializedName("DamageRestoClass")
    @Expose
    private Integer damageRestoClass;

    @SerializedName("SmokeOdor")
    @Expose
    private Integer smokeOdor;

    @SerializedName("DBId")
    @Expose
    private int dBId;
    private int syncFailedCounter;
    @SerializedName("LossType")
    @Expose
    private int lossType;

    public int getLossType() {
        return lossType;
    }

    public void setLossType(int lossType) {
        this.lossType = lossType;
    }

    public String getCauseOfLoss() {
        return causeOfLoss;
    }

    public void setCauseOfLoss(String causeOfLoss) {
        this.causeOfLoss = causeOfLoss;
    }

    public Integer getDamageRestoCat() {
        return damageRestoCat;
    }

    public void setDamageRestoCat(Integer damageRestoCat) {
        this.damageRestoCat = damageRestoCat;
    }

    public Integer getDamageRestoClass() {
        return damageRestoClass;
    }

    public void setDamageRestoClass(Integer damageRestoClass) {
        this.damageRestoClass = damageRestoClass;
    }

    public Integer getSmokeOdor() {
        return smokeOdor;
    }

    public void setSmokeOdor(Integer smokeOdor) {
        this.smokeOdor = smokeOdor;
    }

    public String getLossDescription() {
        return LossDescription;
    }

    public void setLossDescription(String lossDescription) {
        LossDescription = lossDescription;
    }

    public int getdBId() {
        return dBId;
    }

    public void setdBId(int dBId) {
        this.dBId = dBId;
    }

    public int getSyncFailedCounter() {
        return syncFailedCounter;
    }

    public void setSyncFailedCounter(int syncFailedCounter) {
        this.syncFailedCounter = syncFailedCounter;
    }
}
