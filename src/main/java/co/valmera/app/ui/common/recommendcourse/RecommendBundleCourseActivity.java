package co.valmera.app.ui.common.recommendcourse;

import co.valmera.app.ui.base.BaseActivity;

/**
 * Recommends a bundle with the course (COURSE_ID) being ordered (ORDER_ID); RESULT_OK means the
 * buyer bought.
 */
public class RecommendBundleCourseActivity extends BaseActivity {
}
