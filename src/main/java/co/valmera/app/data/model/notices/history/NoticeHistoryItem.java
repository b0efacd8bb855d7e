/*
 * Holds one announcement's id and text and passes it through a Parcel, writing the id then the
 * message and reading them back in that order.
 */
package co.valmera.app.data.model.notices.history;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An announcement of a batch or course.
 */
public class NoticeHistoryItem implements Parcelable {

    private int noticeId;
    private String message;

    /**
     * Protected, so code outside the package and its subclasses gets instances from CREATOR when a
     * Parcel is read.
     */
    protected NoticeHistoryItem(Parcel in) {
        noticeId = in.readInt();
        message = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(noticeId);
        dest.writeString(message);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NoticeHistoryItem> CREATOR = new Creator<NoticeHistoryItem>() {
        @Override
        public NoticeHistoryItem createFromParcel(Parcel in) {
            return new NoticeHistoryItem(in);
        }

        @Override
        public NoticeHistoryItem[] newArray(int size) {
            return new NoticeHistoryItem[size];
        }
    };

    public int getNoticeId() {
        return noticeId;
    }

    public String getMessage() {
        return message;
    }
}
