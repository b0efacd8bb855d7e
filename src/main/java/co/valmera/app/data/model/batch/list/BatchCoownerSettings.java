/*
 * Holds seven permission flags for a co-owner of a batch and passes them through Parcels, for
 * example nested inside BatchList. The Parcel constructor and writeToParcel stay in step only
 * while both keep the same field order, since a Parcel stores values by position. Instances built
 * in code start with every int at Java's default and are changed one permission at a time through
 * the setters.
 */
package co.valmera.app.data.model.batch.list;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a co-owner of a batch may do (YesNoFlag values).
 */
public class BatchCoownerSettings implements Parcelable {

    /**
     * Each permission is stored and parcelled as a plain int, so any value, not only the two flag
     * values, survives a Parcel round trip unchanged.
     */
    private int testPermission;
    private int attendancePermission;
    private int announcementPermission;
    private int batchEditPermission;
    private int studentManagementPermission;
    private int resourceManagementPermission;
    private int homeworkManagementPermission;

    /** No permission at all. */
    public BatchCoownerSettings() {
    }

    /**
     * Reads in the order writeToParcel writes: test, attendance, announcement, batch edit, student
     * management, resource management, homework management.
     */
    protected BatchCoownerSettings(Parcel in) {
        testPermission = in.readInt();
        attendancePermission = in.readInt();
        announcementPermission = in.readInt();
        batchEditPermission = in.readInt();
        studentManagementPermission = in.readInt();
        resourceManagementPermission = in.readInt();
        homeworkManagementPermission = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(testPermission);
        dest.writeInt(attendancePermission);
        dest.writeInt(announcementPermission);
        dest.writeInt(batchEditPermission);
        dest.writeInt(studentManagementPermission);
        dest.writeInt(resourceManagementPermission);
        dest.writeInt(homeworkManagementPermission);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls createFromParcel when BatchList reads this object back through readParcelable,
     * and newArray when an array of these is rebuilt from a Parcel.
     */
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

    /**
     * Each setter changes one permission in place. A copy already written to a Parcel keeps the
     * value it had when it was written.
     */
    public void setTestPermission(int testPermission) {
        this.testPermission = testPermission;
    }

    public int getAttendancePermission() {
        return attendancePermission;
    }

    public void setAttendancePermission(int attendancePermission) {
        this.attendancePermission = attendancePermission;
    }

    public int getAnnouncementPermission() {
        return announcementPermission;
    }

    public void setAnnouncementPermission(int announcementPermission) {
        this.announcementPermission = announcementPermission;
    }

    public int getBatchEditPermission() {
        return batchEditPermission;
    }

    public void setBatchEditPermission(int batchEditPermission) {
        this.batchEditPermission = batchEditPermission;
    }

    public int getStudentManagementPermission() {
        return studentManagementPermission;
    }

    public void setStudentManagementPermission(int studentManagementPermission) {
        this.studentManagementPermission = studentManagementPermission;
    }

    public int getResourceManagementPermission() {
        return resourceManagementPermission;
    }

    public void setResourceManagementPermission(int resourceManagementPermission) {
        this.resourceManagementPermission = resourceManagementPermission;
    }

    public int getHomeworkManagementPermission() {
        return homeworkManagementPermission;
    }

    public void setHomeworkManagementPermission(int homeworkManagementPermission) {
        this.homeworkManagementPermission = homeworkManagementPermission;
    }
}
