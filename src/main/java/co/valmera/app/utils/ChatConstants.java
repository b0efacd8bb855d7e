package co.valmera.app.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The app's shared enums and event helpers.
 */
public class ChatConstants {

    public enum TestType {
        Online(1), Offline(2);

        private final int value;

        TestType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum YesNoFlag {
        NO(0), YES(1);

        private final int value;

        YesNoFlag(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** The tabs a batch or course can have. */
    public enum BatchTabType {
        ANNOUNCEMENTS(1), STUDY_MATERIAL(2), ASSIGNMENTS(3), TESTS(4), VIDEOS(5), ATTENDANCE(6), LIVE_VIDEOS(7), STUDENTS(8), CONTENT(9), UPDATES(10), LIVE(11);

        private final int value;

        BatchTabType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** A tutor's role in a batch, shown under its name. */
    public enum BatchRole {
        OWNER, FACULTY
    }

    /** A batch's students: those in it, or those asking to join. */
    public enum StudentListType {
        CURRENT(1), REQUESTED(2);

        private final int value;

        StudentListType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** What live classes belong to: a batch or a course. */
    public enum ContentScope {
        BATCH(1), COURSE(2);

        private final int value;

        ContentScope(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum ChatType {
        ONE_2_ONE, GROUP
    }

    /** The kind of value a profile field holds. */
    public enum FieldType {
        TEXT(1), EMAIL(2), PERCENT(3), MOBILE(4), FILE(5);

        private final int value;

        FieldType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum UserType {
        STUDENT(1), PARENT(2), TUTOR(3);

        private final int value;

        UserType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** Notes a user action in the log. */
    public static void trackEvent(String event) {
        Log.i("Events", event);
    }

    /** Sends a named event to analytics. */
    public static void logEvent(Context context, String event) {
        FirebaseAnalytics.getInstance(context).logEvent(event.replace(' ', '_'), null);
    }

    /** Sends a named event of a tutor to analytics. */
    public static void logTutorEvent(Context context, String event) {
        logEvent(context, "Tutor " + event);
    }

    /** Sends a named event of a student to analytics. */
    public static void logStudentEvent(Context context, String event) {
        logEvent(context, "Student " + event);
    }

    /** Sends a named event to analytics with the screen it happened on. */
    public static void trackActivityEvent(Context context, String event) {
        Bundle params = new Bundle();
        params.putString("screen", context.getClass().getSimpleName());
        FirebaseAnalytics.getInstance(context).logEvent(event.replace(' ', '_'), params);
    }
}
