/*
 * A Parcelable batch carrying its owner's id and premium flag. The constructor reads the fields in
 * the same order that `writeToParcel` writes them. The two must stay in step, because a Parcel is
 * read by position and not by name. CREATOR rebuilds instances when a batch passes through an
 * Intent or Bundle.
 */
package co.valmera.app.data.model.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A batch, with its owner and whether the owner's premium plan is active (YesNoFlag value).
 */
public class BatchBaseModel implements Parcelable {

    private int ownerId;
    /**
     * Compared against `YesNoFlag.YES`, as the class comment states.
     */
    private int ownerPremiumStatus;

    protected BatchBaseModel(Parcel in) {
        ownerId = in.readInt();
        ownerPremiumStatus = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ownerId);
        dest.writeInt(ownerPremiumStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BatchBaseModel> CREATOR = new Creator<BatchBaseModel>() {
        @Override
        public BatchBaseModel createFromParcel(Parcel in) {
            return new BatchBaseModel(in);
        }

        @Override
        public BatchBaseModel[] newArray(int size) {
            return new BatchBaseModel[size];
        }
    };

    public int getOwnerId() {
        return ownerId;
    }

    public int getOwnerPremiumStatus() {
        return ownerPremiumStatus;
    }
}
