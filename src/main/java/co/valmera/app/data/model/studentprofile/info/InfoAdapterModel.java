/*
 * Pairs a profile section's name with its InfoItemModel fields and passes both through a Parcel.
 * The list goes out with writeTypedList and comes back through InfoItemModel.CREATOR, so each item
 * parcels itself.
 */
package co.valmera.app.data.model.studentprofile.info;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A section of a user's profile, such as "Bank Details", with its fields.
 */
public class InfoAdapterModel implements Parcelable {

    private String sectionName;
    private ArrayList<InfoItemModel> subSections;

    protected InfoAdapterModel(Parcel in) {
        sectionName = in.readString();
        // Comes back null if a null list was written, so getSubSections can return null.
        subSections = in.createTypedArrayList(InfoItemModel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sectionName);
        dest.writeTypedList(subSections);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InfoAdapterModel> CREATOR = new Creator<InfoAdapterModel>() {
        @Override
        public InfoAdapterModel createFromParcel(Parcel in) {
            return new InfoAdapterModel(in);
        }

        @Override
        public InfoAdapterModel[] newArray(int size) {
            return new InfoAdapterModel[size];
        }
    };

    public String getSectionName() {
        return sectionName;
    }

    /**
     * Returns the live list, so edits made to its items show in this section.
     */
    public ArrayList<InfoItemModel> getSubSections() {
        return subSections;
    }
}
