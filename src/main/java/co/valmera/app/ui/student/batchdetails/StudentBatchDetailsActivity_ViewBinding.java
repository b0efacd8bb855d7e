/*
 * Links the activity's view fields to views found by id in the given root, and routes clicks on
 * the back arrow to onBackPressed through a debouncing listener. unbind reverses all of this, and
 * a second call fails.
 */
package co.valmera.app.ui.student.batchdetails;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.cef.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

public class StudentBatchDetailsActivity_ViewBinding implements Unbinder {
  private StudentBatchDetailsActivity target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View backView;

  public StudentBatchDetailsActivity_ViewBinding(final StudentBatchDetailsActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup fails with an error naming the field if the id is missing or the view has the
    // wrong type.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout_batch_details, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager_batch_details, "field 'viewPager'", ViewPager.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_batch_details, "field 'toolbar'", Toolbar.class);
    target.tv_toolbar_subject = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_subject, "field 'tv_toolbar_subject'", TextView.class);
    target.tv_toolbar_class = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_class, "field 'tv_toolbar_class'", TextView.class);
    target.tv_toolbar_batch_name = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_batch_name, "field 'tv_toolbar_batch_name'", TextView.class);
    target.fab_batch_details = Utils.findRequiredViewAsType(source, R.id.fab_batch_details, "field 'fab_batch_details'", FloatingActionButton.class);
    target.iv_toolbar_settings = Utils.findRequiredViewAsType(source, R.id.iv_toolbar_settings, "field 'iv_toolbar_settings'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackPressed'");
    backView = view;
    // The debouncing listener filters out rapid repeat clicks, so a double tap on back does not
    // trigger onBackPressed twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
    StudentBatchDetailsActivity target = this.target;
    // A second unbind throws, because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.toolbar = null;
    target.tv_toolbar_subject = null;
    target.tv_toolbar_class = null;
    target.tv_toolbar_batch_name = null;
    target.fab_batch_details = null;
    target.iv_toolbar_settings = null;

    // Removes the click listener so the back view no longer holds a reference to the activity.
    backView.setOnClickListener(null);
    backView = null;
  }
}
