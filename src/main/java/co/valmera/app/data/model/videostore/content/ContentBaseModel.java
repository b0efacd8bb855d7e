/*
 * Carries a content item's id and title through Android Parcels. The constructor reads the fields
 * in the order writeToParcel writes them, and CREATOR rebuilds instances and arrays for the
 * platform.
 */
package co.valmera.app.data.model.videostore.content;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A piece of a course's content: a video, a document or a test.
 */
public class ContentBaseModel implements Parcelable {

    private int contentId;
    private String title;

    /**
     * The read order must match writeToParcel, int then string; changing either side alone would
     * read the fields wrongly.
     */
    protected ContentBaseModel(Parcel in) {
        contentId = in.readInt();
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(contentId);
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ContentBaseModel> CREATOR = new Creator<ContentBaseModel>() {
        @Override
        public ContentBaseModel createFromParcel(Parcel in) {
            return new ContentBaseModel(in);
        }

        @Override
        public ContentBaseModel[] newArray(int size) {
            return new ContentBaseModel[size];
        }
    };

    public String getTitle() {
        return title;
    }
}
