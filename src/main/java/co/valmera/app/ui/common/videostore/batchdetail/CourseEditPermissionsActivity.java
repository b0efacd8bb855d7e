package co.valmera.app.ui.common.videostore.batchdetail;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

import co.valmera.app.data.model.videostore.overview.ResellPermissionModel;
import co.valmera.app.ui.base.BaseActivity;

/**
 * What a course's creator lets the tutors who resell it do. It answers 12323, RESULT_OK with the
 * changed permissions in PARAM_PERMISSIONS_LIST.
 */
public class CourseEditPermissionsActivity extends BaseActivity {

    public static void open(Activity activity, ArrayList<ResellPermissionModel> permissions) {
        activity.startActivityForResult(new Intent(activity, CourseEditPermissionsActivity.class)
                .putParcelableArrayListExtra("PARAM_PERMISSIONS_LIST", permissions), 12323);
    }
}
