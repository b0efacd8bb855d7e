/*
 * Carries one resell permission, a key and its int value, through Android Parcels. The constructor
 * and writeToParcel use the same string-then-int order, and CREATOR rebuilds instances.
 */
package co.valmera.app.data.model.videostore.overview;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One thing a course's creator lets the tutors who resell it do (key), with its YesNoFlag value.
 */
public class ResellPermissionModel implements Parcelable {

    private String key;
    private int value;

    /**
     * Must read in writeToParcel's order: key first, then value.
     */
    protected ResellPermissionModel(Parcel in) {
        key = in.readString();
        value = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeInt(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ResellPermissionModel> CREATOR = new Creator<ResellPermissionModel>() {
        @Override
        public ResellPermissionModel createFromParcel(Parcel in) {
            return new ResellPermissionModel(in);
        }

        @Override
        public ResellPermissionModel[] newArray(int size) {
            return new ResellPermissionModel[size];
        }
    };
}
