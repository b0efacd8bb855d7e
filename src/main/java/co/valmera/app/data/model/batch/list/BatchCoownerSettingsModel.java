package co.valmera.app.data.model.batch.list;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One permission of a co-owner, as the batch settings screen returns it: its type ("ATTENDANCE",
 * "ANNOUNCEMENT", "TEST", "BATCH", "STUDENT", "VIDEO" or "ASSIGNMENT") and YesNoFlag value.
 */
public class BatchCoownerSettingsModel implements Parcelable {

    private String type;
    private int value;

    protected BatchCoownerSettingsModel(Parcel in) {
        type = in.readString();
        value = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeInt(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BatchCoownerSettingsModel> CREATOR = new Creator<BatchCoownerSettingsModel>() {
        @Override
        public BatchCoownerSettingsModel createFromParcel(Parcel in) {
            return new BatchCoownerSettingsModel(in);
        }

        @Override
        public BatchCoownerSettingsModel[] newArray(int size) {
            return new BatchCoownerSettingsModel[size];
        }
    };

    public String getType() {
        return type;
    }

    public int getValue() {
        return value;
    }
}
