package co.valmera.app.ui.student.home;

import co.valmera.app.ui.base.BaseActivity;

/**
 * A student's home.
 */
public class StudentHomeActivity extends BaseActivity {
}
