package co.valmera.app.ui.common.videostore.batchdetail;

import co.valmera.app.ui.base.BaseActivity;

/**
 * A folder (PARAM_FOLDER_ID) or a piece (PARAM_IS_DETAIL_VIEW, PARAM_CONTENT_MODEL) of a course's
 * content (PARAM_COURSE_ID, PARAM_AMOUNT, PARAM_TITLE). RESULT_OK means the course was bought there.
 */
public class ContentActivity extends BaseActivity {
}
