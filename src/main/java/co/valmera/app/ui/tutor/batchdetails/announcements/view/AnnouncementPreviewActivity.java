package co.valmera.app.ui.tutor.batchdetails.announcements.view;

import co.valmera.app.ui.base.BaseActivity;

/**
 * Shows an announcement (param_notice_item) of a batch (PARAM_BATCH_CODE). An edited notice answers
 * 767, a deleted one 768, each with param_notice_item.
 */
public class AnnouncementPreviewActivity extends BaseActivity {
}
