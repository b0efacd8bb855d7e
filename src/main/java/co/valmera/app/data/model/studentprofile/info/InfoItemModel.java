/*
 * Holds one profile field and carries it through a Parcel, including inside an InfoAdapterModel
 * list. Only value and uploadFile have setters, so editing changes the value and whether a picked
 * file still waits for upload, while the key, label, type and flags stay as received. The seven
 * fields are written and read in one fixed order.
 */
package co.valmera.app.data.model.studentprofile.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A field of a profile section: its key, label, FieldType and value (a file's path or URL for a
 * FILE field); the flags are YesNoFlag values. uploadFile marks a picked file not yet uploaded.
 */
public class InfoItemModel implements Parcelable {

    private String key;
    private String subSectionName;
    private String value;
    private int type;
    private int isValueEditable;
    private int isMandatory;
    private boolean uploadFile;

    protected InfoItemModel(Parcel in) {
        key = in.readString();
        subSectionName = in.readString();
        value = in.readString();
        type = in.readInt();
        isValueEditable = in.readInt();
        isMandatory = in.readInt();
        // uploadFile travels as one byte, so a field still awaiting upload keeps that mark after
        // crossing a Parcel.
        uploadFile = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(subSectionName);
        dest.writeString(value);
        dest.writeInt(type);
        dest.writeInt(isValueEditable);
        dest.writeInt(isMandatory);
        dest.writeByte((byte) (uploadFile ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InfoItemModel> CREATOR = new Creator<InfoItemModel>() {
        @Override
        public InfoItemModel createFromParcel(Parcel in) {
            return new InfoItemModel(in);
        }

        @Override
        public InfoItemModel[] newArray(int size) {
            return new InfoItemModel[size];
        }
    };

    public String getKey() {
        return key;
    }

    public String getSubSectionName() {
        return subSectionName;
    }

    public String getValue() {
        return value;
    }

    /**
     * Replaces the value in place. A section list holding this item sees the change, since it
     * holds the same object.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public int getIsValueEditable() {
        return isValueEditable;
    }

    public int getIsMandatory() {
        return isMandatory;
    }

    public boolean getUploadFile() {
        return uploadFile;
    }

    public void setUploadFile(boolean uploadFile) {
        this.uploadFile = uploadFile;
    }
}
