/*
 * Holds one user's identity, contact details and three int flags, and moves them between Android
 * components as a Parcel. A Parcel carries no field names, so the Parcel constructor must read
 * exactly the sequence writeToParcel wrote, and CREATOR is the entry Android calls to run that
 * constructor. There are no setters and no public constructor, so values leave only through the
 * getters.
 */
package co.valmera.app.data.model.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user of the app; type is a UserType value. YesNoFlag values: hasAccess, whether a student has
 * the access the organisation grants; isAdmin, whether a tutor runs the organisation; premiumStatus,
 * whether a tutor's premium plan is paid.
 */
public class UserBaseModel implements Parcelable {

    private int userId;
    private int type;
    private String name;
    private String mobile;
    private String email;
    private String imageUrl;
    private int hasAccess;
    private int isAdmin;
    private int premiumStatus;

    /**
     * Reads the nine fields in the order writeToParcel writes them. A new field must take the same
     * position in both methods, or every later value is read from the wrong slot.
     */
    protected UserBaseModel(Parcel in) {
        userId = in.readInt();
        type = in.readInt();
        name = in.readString();
        mobile = in.readString();
        email = in.readString();
        imageUrl = in.readString();
        hasAccess = in.readInt();
        isAdmin = in.readInt();
        premiumStatus = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(mobile);
        dest.writeString(email);
        dest.writeString(imageUrl);
        dest.writeInt(hasAccess);
        dest.writeInt(isAdmin);
        dest.writeInt(premiumStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserBaseModel> CREATOR = new Creator<UserBaseModel>() {
        @Override
        public UserBaseModel createFromParcel(Parcel in) {
            return new UserBaseModel(in);
        }

        @Override
        public UserBaseModel[] newArray(int size) {
            return new UserBaseModel[size];
        }
    };

    /**
     * Returns userId; the getter name differs from the field name.
     */
    public int getId() {
        return userId;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getHasAccess() {
        return hasAccess;
    }

    public int getIsAdmin() {
        return isAdmin;
    }

    public int getPremiumStatus() {
        return premiumStatus;
    }
}
