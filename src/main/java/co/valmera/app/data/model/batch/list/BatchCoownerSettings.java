package co.valmera.app.data.model.batch.list;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a co-owner of a batch may do (YesNoFlag values).
 */
public class BatchCoownerSettings implements Parcelable {

    private int testPermission;

    protected BatchCoownerSettings(Parcel in) {
        testPermission = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(testPermission);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BatchCoownerSettings> CREATOR = new Creator<BatchCoownerSettings>() {
        @Override
        public BatchCoownerSettings createFromParcel(Parcel in) {
            return new BatchCoownerSettings(in);
        }

        @Override
        public BatchCoownerSettings[] newArray(int size) {
            return new BatchCoownerSettings[size];
        }
    };

    public int getTestPermission() {
        return testPermission;
    }
}
