/*
 * Extends BatchBaseModel with the details of one batch, read from JSON and carried between screens
 * as a Parcel. Parcelling is layered: the base class writes its fields first and this class
 * appends its own, and the Parcel constructor reads them back in that same order after super(in).
 * Nested values travel with it: the Timing list as a typed list and the co-owner permissions as a
 * nested Parcelable. All fields are exposed read-only.
 */
package co.valmera.app.data.model.batch.list;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.batch.overview.Timing;

/**
 * A batch as its details screens show it: names, course, creation date, class timings, its owner,
 * whether it is archived, and what the signed-in co-owner may do in it.
 */
public class BatchList extends BatchBaseModel {

    private int batchId;
    private String batchCode;
    /**
     * Gson fills this field from the JSON key batchName, so renaming the field does not change
     * which key is read.
     */
    @SerializedName("batchName")
    private String name;
    private String subjectName;
    private String courseName;
    private int courseId;
    private String createdDate;
    private ArrayList<Timing> timings;
    private String categoryName;
    private ArrayList<String> subjects;
    private String shareMessage;
    private String ownerUserId;
    private String ownerName;
    private boolean archived;
    private BatchCoownerSettings batchCoownerSettings;

    protected BatchList(Parcel in) {
        // Must run first: the base constructor consumes the base fields that super.writeToParcel
        // put ahead of this class's fields, which keeps every later read aligned.
        super(in);
        batchId = in.readInt();
        batchCode = in.readString();
        name = in.readString();
        subjectName = in.readString();
        courseName = in.readString();
        courseId = in.readInt();
        createdDate = in.readString();
        // Rebuilds each entry with Timing.CREATOR, pairing with writeTypedList. A list written as
        // null comes back as null, not as an empty list.
        timings = in.createTypedArrayList(Timing.CREATOR);
        categoryName = in.readString();
        subjects = in.createStringArrayList();
        shareMessage = in.readString();
        ownerUserId = in.readString();
        ownerName = in.readString();
        // archived travels as one byte, 1 for true and 0 for false; any nonzero byte reads back as
        // true.
        archived = in.readByte() != 0;
        // The class loader of BatchCoownerSettings lets the Parcel find that class's CREATOR. A
        // null written here reads back as null.
        batchCoownerSettings = in.readParcelable(BatchCoownerSettings.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(batchId);
        dest.writeString(batchCode);
        dest.writeString(name);
        dest.writeString(subjectName);
        dest.writeString(courseName);
        dest.writeInt(courseId);
        dest.writeString(createdDate);
        dest.writeTypedList(timings);
        dest.writeString(categoryName);
        dest.writeStringList(subjects);
        dest.writeString(shareMessage);
        dest.writeString(ownerUserId);
        dest.writeString(ownerName);
        dest.writeByte((byte) (archived ? 1 : 0));
        dest.writeParcelable(batchCoownerSettings, flags);
    }

    public static final Creator<BatchList> CREATOR = new Creator<BatchList>() {
        @Override
        public BatchList createFromParcel(Parcel in) {
            return new BatchList(in);
        }

        @Override
        public BatchList[] newArray(int size) {
            return new BatchList[size];
        }
    };

    public int getBatchId() {
        return batchId;
    }

    public String getBatchCode() {
        return batchCode;
    }

    public String getName() {
        return name;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getCourseName() {
        return courseName;
    }

    public int getCourseId() {
        return courseId;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public ArrayList<Timing> getTimings() {
        return timings;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public ArrayList<String> getSubjects() {
        return subjects;
    }

    public String getShareMessage() {
        return shareMessage;
    }

    public String getOwnerUserId() {
        return ownerUserId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public boolean isArchived() {
        return archived;
    }

    public BatchCoownerSettings getBatchCoownerSettings() {
        return batchCoownerSettings;
    }
}
