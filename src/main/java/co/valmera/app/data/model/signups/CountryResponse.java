/*
 * Holds one row of a country list, either a country or a letter header, and passes it through a
 * Parcel. Rows can be built in code with the empty constructor and setters, or rebuilt from a
 * Parcel through CREATOR. The four strings and then the header flag are written and read in one
 * fixed order.
 */
package co.valmera.app.data.model.signups;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A country of the signup form: its name, flag, dialing code (countryISO, e.g. "+91") and region
 * (courtryCode, e.g. "IN"). A header row holds only the letter its names start with.
 */
public class CountryResponse implements Parcelable {

    private String countryname;
    private String countryFlag;
    private String countryISO;
    private String courtryCode;
    private boolean header;

    /**
     * Leaves every string null and header false until the setters fill them.
     */
    public CountryResponse() {
    }

    protected CountryResponse(Parcel in) {
        countryname = in.readString();
        countryFlag = in.readString();
        countryISO = in.readString();
        courtryCode = in.readString();
        // header is read as one byte, last, matching writeToParcel; any nonzero byte means true.
        header = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(countryname);
        dest.writeString(countryFlag);
        dest.writeString(countryISO);
        dest.writeString(courtryCode);
        dest.writeByte((byte) (header ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild a row, or an array of rows, from a Parcel; without it
     * readParcelable cannot recreate this class.
     */
    public static final Creator<CountryResponse> CREATOR = new Creator<CountryResponse>() {
        @Override
        public CountryResponse createFromParcel(Parcel in) {
            return new CountryResponse(in);
        }

        @Override
        public CountryResponse[] newArray(int size) {
            return new CountryResponse[size];
        }
    };

    public String getCountryname() {
        return countryname;
    }

    public void setCountryname(String countryname) {
        this.countryname = countryname;
    }

    public String getCountryFlag() {
        return countryFlag;
    }

    public void setCountryFlag(String countryFlag) {
        this.countryFlag = countryFlag;
    }

    public String getCountryISO() {
        return countryISO;
    }

    public void setCountryISO(String countryISO) {
        this.countryISO = countryISO;
    }

    public String getCourtryCode() {
        return courtryCode;
    }

    public void setCourtryCode(String courtryCode) {
        this.courtryCode = courtryCode;
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }
}
