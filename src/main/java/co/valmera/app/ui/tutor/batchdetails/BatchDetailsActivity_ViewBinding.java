/*
 * Wires a BatchDetailsActivity to its layout. The constructor finds the tabs, pager, floating
 * button, toolbar and four toolbar text views in the source view and stores them in the activity's
 * fields. It also attaches click listeners that call onFabClicked, onBackPressed and
 * onSettingsClicked. This object keeps the three clickable views itself so unbind can detach their
 * listeners. After unbind, the activity's view fields are null.
 */
package co.valmera.app.ui.tutor.batchdetails;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.cef.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

/**
 * Binds the activity's views and its back, add and settings clicks. Every lookup is required, so a
 * missing id or a view of the wrong type throws during binding.
 */
public class BatchDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses it to detect a repeated call.
   */
  private BatchDetailsActivity target;

  /**
   * Kept, like fabView and settingsView, only so unbind can remove the click listener.
   */
  private View backView;

  private View fabView;

  private View settingsView;

  public BatchDetailsActivity_ViewBinding(final BatchDetailsActivity target, View source) {
    this.target = target;

    // Reused for each view that gets a click listener, then copied into that view's own field.
    View view;
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    // The button is first found as a plain View to get its listener, then cast for the activity's
    // field; a wrong type throws at the cast.
    view = Utils.findRequiredView(source, R.id.fab_batch_details, "field 'fab_batch_details' and method 'onFabClicked'");
    target.fab_batch_details = Utils.castView(view, R.id.fab_batch_details, "field 'fab_batch_details'", FloatingActionButton.class);
    fabView = view;
    // DebouncingOnClickListener drops taps that come in quick succession, so a double tap calls
    // onFabClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFabClicked();
      }
    });
    target.tv_toolbar_batch_name = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_batch_name, "field 'tv_toolbar_batch_name'", TextView.class);
    target.tv_toolbar_class = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_class, "field 'tv_toolbar_class'", TextView.class);
    target.tv_toolbar_seprator = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_seprator, "field 'tv_toolbar_seprator'", TextView.class);
    target.tv_toolbar_subject = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_subject, "field 'tv_toolbar_subject'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The back and settings views are bound only for their clicks and are not stored on the
    // activity.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackPressed'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_toolbar_settings, "method 'onSettingsClicked'");
    settingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSettingsClicked();
      }
    });
  }

  /**
   * A second call throws IllegalStateException. The fields are nulled and the click listeners are
   * removed, so the views no longer refer to the activity.
   */
  @Override
  public void unbind() {
    BatchDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else makes any later call fail the null check above.
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.fab_batch_details = null;
    target.tv_toolbar_batch_name = null;
    target.tv_toolbar_class = null;
    target.tv_toolbar_seprator = null;
    target.tv_toolbar_subject = null;
    target.toolbar = null;

    // Removing the listeners means the views no longer hold the listener objects that capture
    // target.
    fabView.setOnClickListener(null);
    fabView = null;
    backView.setOnClickListener(null);
    backView = null;
    settingsView.setOnClickListener(null);
    settingsView = null;
  }
}
