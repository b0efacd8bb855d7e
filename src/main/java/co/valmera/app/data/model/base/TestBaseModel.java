/*
 * A Parcelable test record. `writeToParcel` and the Parcel constructor handle the fields in one
 * fixed order, so a new field must go at the same place in both. Only the times and the three
 * selection fields have setters, so those are the parts a screen can change before passing the
 * test on. The identity fields stay as parsed or unparcelled.
 */
package co.valmera.app.data.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A test of a batch. Times are in the GMT format of date_format_Z_gmt.
 */
public class TestBaseModel implements Parcelable {

    private int batchTestId;
    private int batchId;
    private String batchCode;
    private String testName;
    private int testType;
    private String startTime;
    private String endTime;
    /**
     * Stored as an int flag next to the two id lists, and written and read as a plain int.
     */
    private int isAllSelected;
    private ArrayList<Integer> selectedIds;
    private ArrayList<Integer> unselectedIds;

    protected TestBaseModel(Parcel in) {
        batchTestId = in.readInt();
        batchId = in.readInt();
        batchCode = in.readString();
        testName = in.readString();
        testType = in.readInt();
        startTime = in.readString();
        endTime = in.readString();
        isAllSelected = in.readInt();
        // Integer's class loader is enough to read back the Integer elements that `writeList`
        // wrote. A list written as null comes back as null, not as an empty list.
        selectedIds = in.readArrayList(Integer.class.getClassLoader());
        unselectedIds = in.readArrayList(Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(batchTestId);
        dest.writeInt(batchId);
        dest.writeString(batchCode);
        dest.writeString(testName);
        dest.writeInt(testType);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeInt(isAllSelected);
        // The lists are written last, after the scalar fields, matching the read order in the
        // constructor.
        dest.writeList(selectedIds);
        dest.writeList(unselectedIds);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TestBaseModel> CREATOR = new Creator<TestBaseModel>() {
        @Override
        public TestBaseModel createFromParcel(Parcel in) {
            return new TestBaseModel(in);
        }

        @Override
        public TestBaseModel[] newArray(int size) {
            return new TestBaseModel[size];
        }
    };

    public int getBatchTestId() {
        return batchTestId;
    }

    public int getBatchId() {
        return batchId;
    }

    public String getBatchCode() {
        return batchCode;
    }

    public String getTestName() {
        return testName;
    }

    public int getTestType() {
        return testType;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setIsAllSelected(int isAllSelected) {
        this.isAllSelected = isAllSelected;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show in this test and in what
     * `writeToParcel` writes.
     */
    public void setSelectedIds(ArrayList<Integer> selectedIds) {
        this.selectedIds = selectedIds;
    }

    public void setUnselectedIds(ArrayList<Integer> unselectedIds) {
        this.unselectedIds = unselectedIds;
    }
}
