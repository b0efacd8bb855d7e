/*
 * createIntent builds an intent aimed at this activity with the course id under PARAM_COURSE_ID.
 */
package co.valmera.app.ui.common.videostore.editCourse;

import android.content.Context;
import android.content.Intent;

import co.valmera.app.ui.base.BaseActivity;

/**
 * Edits an online course; RESULT_OK means it changed.
 */
public class EditCourseActivity extends BaseActivity {

    public static Intent createIntent(Context context, int courseId) {
        return new Intent(context, EditCourseActivity.class).putExtra("PARAM_COURSE_ID", courseId);
    }
}
