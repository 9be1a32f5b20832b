/*
 * Holds one user permission: its id, the user, module and action ids, a name and a locked flag,
 * passed between Android components as a Parcelable. There are no SerializedName annotations, so
 * any name-based JSON mapping would depend on the field names as written; all start with a capital
 * except userID. The Parcel constructor and writeToParcel must agree on the order: four ints, a
 * string, then a byte for the flag.
 */
package com.telletra.dki.model;

import android.os.Parcel;
import android.os.Parcelable;

/*
USER Permission class
 */
public class UserPermission implements Parcelable {


    private int PermID;
    private int userID;
    private int ModuleID;
    private int ActionID;
    private String PermName;
    private boolean Locked ;


    public UserPermission() {
    }


    protected UserPermission(Parcel in) {
        PermID = in.readInt();
        userID = in.readInt();
        ModuleID = in.readInt();
        ActionID = in.readInt();
        PermName = in.readString();
        // Any non-zero byte reads as true, and writeToParcel writes 1 for locked and 0 otherwise.
        Locked = in.readByte() != 0;
    }

    public static final Creator<UserPermission> CREATOR = new Creator<UserPermission>() {
        @Override
        public UserPermission createFromParcel(Parcel in) {
            return new UserPermission(in);
        }

        @Override
        public UserPermission[] newArray(int size) {
            return new UserPermission[size];
        }
    };

    public int getPermID() {
        return PermID;
    }

    public void setPermID(int permID) {
        PermID = permID;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public int getModuleID() {
        return ModuleID;
    }

    public void setModuleID(int moduleID) {
        ModuleID = moduleID;
    }

    public int getActionID() {
        return ActionID;
    }

    public void setActionID(int actionID) {
        ActionID = actionID;
    }

    public String getPermName() {
        return PermName;
    }

    public void setPermName(String permName) {
        PermName = permName;
    }

    public boolean isLocked() {
        return Locked;
    }

    public void setLocked(boolean locked) {
        Locked = locked;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor. For example, swapping ModuleID and
        // ActionID on one side only would turn module 3 with action 7 into module 7 with action 3
        // after a round trip.
        dest.writeInt(PermID);
        dest.writeInt(userID);
        dest.writeInt(ModuleID);
        dest.writeInt(ActionID);
        dest.writeString(PermName);
        dest.writeByte((byte) (Locked ? 1 : 0));
    }
}
