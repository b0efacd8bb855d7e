/*
 * Holds one weekly class slot as three strings, passes it through a Parcel (including as an entry
 * in the list BatchList writes with writeTypedList) and formats it for display in toString. Both
 * Parcel methods use the order day, start time, end time.
 */
package co.valmera.app.data.model.batch.overview;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A weekly class of a batch: its day and start and end times.
 */
public class Timing implements Parcelable {

    private String day;
    private String startTime;
    private String endTime;

    public Timing(String day, String startTime, String endTime) {
        this.day = day;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    protected Timing(Parcel in) {
        day = in.readString();
        startTime = in.readString();
        endTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(day);
        dest.writeString(startTime);
        dest.writeString(endTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Timing> CREATOR = new Creator<Timing>() {
        @Override
        public Timing createFromParcel(Parcel in) {
            return new Timing(in);
        }

        @Override
        public Timing[] newArray(int size) {
            return new Timing[size];
        }
    };

    @Override
    public String toString() {
        // For example, day Monday, start 10:00 and end 11:00 give "Monday 10:00 - 11:00"; a null
        // part prints as null.
        return day + " " + startTime + " - " + endTime;
    }
}
