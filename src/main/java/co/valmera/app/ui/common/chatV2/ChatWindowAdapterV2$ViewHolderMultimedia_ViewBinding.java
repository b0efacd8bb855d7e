/*
 * Connects the views of a multimedia chat row to its holder. The constructor looks up each view by
 * id and stores it in the holder's field. For views that can be clicked, it also installs a
 * listener that forwards to one of the holder's handlers. unbind reverses this: it nulls every
 * holder field and detaches the ten listeners, so the views stop referencing the holder. The
 * constructor runs once per inflated row and covers the left and right bubbles in one pass,
 * because the row layout contains both sides. unbind may be called only once.
 */
package co.valmera.app.ui.common.chatV2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.cef.R;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ChatWindowAdapterV2$ViewHolderMultimedia_ViewBinding implements Unbinder {
  /**
   * The holder being filled. unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  public ChatWindowAdapterV2.ViewHolderMultimedia target;

  /**
   * Each raw View field like this one keeps a clicked view, so unbind can still remove its
   * listener after the holder's typed field has been cleared.
   */
  public View messageLayoutLeftView;

  public View messageWidthChangeLayoutLeftInnerView;

  public View imageViewDownloadLeftView;

  public View fabDoodleLeftView;

  public View messageLayoutRightView;

  public View messageWidthChangeLayoutRightInnerView;

  public View imageViewDownloadRightView;

  public View messageLayoutResendClickRightView;

  public View fabDoodleRightView;

  /**
   * Unlike the other clickable views, this one has no holder field, so this reference is the only
   * handle unbind has on it.
   */
  public View messageLayoutResendClickLeftView;

  /**
   * Every id looked up below must be present in the inflated layout. A missing view makes the
   * lookup throw, and the quoted description names the field or method that needed it.
   */
  public ChatWindowAdapterV2$ViewHolderMultimedia_ViewBinding(
      final ChatWindowAdapterV2.ViewHolderMultimedia target, View source) {
    this.target = target;

    View view;
    target.tv_unread_count = Utils.findRequiredViewAsType(source, R.id.tv_unread_count, "field 'tv_unread_count'", TextView.class);
    target.tvSenderLeft = Utils.findRequiredViewAsType(source, R.id.sender_left, "field 'tvSenderLeft'", TextView.class);
    target.ivUserImage = Utils.findRequiredViewAsType(source, R.id.iv_user_image, "field 'ivUserImage'", CircularImageView.class);
    target.tvSeenRight = Utils.findRequiredViewAsType(source, R.id.tvSeenRight, "field 'tvSeenRight'", TextView.class);
    // Clickable views are looked up once as a plain View and then cast for the field. That way the
    // same object receives the listener and is remembered for unbind.
    view = Utils.findRequiredView(source, R.id.message_layout_left, "field 'message_layout_left' and method 'onMessageClicked'");
    target.message_layout_left = Utils.castView(view, R.id.message_layout_left, "field 'message_layout_left'", LinearLayout.class);
    messageLayoutLeftView = view;
    // The debouncing listener filters out rapid repeat taps before forwarding to the holder's
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onMessageClicked();
      }
    });
    target.message_width_change_layout_left_outer = Utils.findRequiredViewAsType(source, R.id.message_width_change_layout_left_outer, "field 'message_width_change_layout_left_outer'", LinearLayout.class);
    // The inner media container and the download icon both route to the same download handler, so
    // a tap anywhere on the attachment acts like a tap on the icon.
    view = Utils.findRequiredView(source, R.id.message_width_change_layout_left_inner, "field 'message_width_change_layout_left_inner' and method 'onImageDownloadLeftClicked'");
    target.message_width_change_layout_left_inner = Utils.castView(view, R.id.message_width_change_layout_left_inner, "field 'message_width_change_layout_left_inner'", RelativeLayout.class);
    messageWidthChangeLayoutLeftInnerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onImageDownloadLeftClicked();
      }
    });
    target.imageView_message_left = Utils.findRequiredViewAsType(source, R.id.imageView_message_left, "field 'imageView_message_left'", ImageView.class);
    target.progress_bar_left = Utils.findRequiredViewAsType(source, R.id.progress_bar_left, "field 'progress_bar_left'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.imageView_download_left, "field 'imageView_download_left' and method 'onImageDownloadLeftClicked'");
    target.imageView_download_left = Utils.castView(view, R.id.imageView_download_left, "field 'imageView_download_left'", ImageView.class);
    imageViewDownloadLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onImageDownloadLeftClicked();
      }
    });
    target.message_left = Utils.findRequiredViewAsType(source, R.id.message_left, "field 'message_left'", TextView.class);
    target.time_left = Utils.findRequiredViewAsType(source, R.id.time_left, "field 'time_left'", TextView.class);
    // The layout id is written in camel case while the field uses underscores; the description
    // string names the field.
    view = Utils.findRequiredView(source, R.id.fabDoodleLeft, "field 'fab_doodle_left' and method 'onDoodleOptionClicked'");
    target.fab_doodle_left = Utils.castView(view, R.id.fabDoodleLeft, "field 'fab_doodle_left'", FloatingActionButton.class);
    fabDoodleLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onDoodleOptionClicked();
      }
    });
    // The right bubble forwards to the same message handler as the left one, so the handler has to
    // work out the message from the row position, not from which side was tapped.
    view = Utils.findRequiredView(source, R.id.message_layout_right, "field 'message_layout_right' and method 'onMessageClicked'");
    target.message_layout_right = Utils.castView(view, R.id.message_layout_right, "field 'message_layout_right'", RelativeLayout.class);
    messageLayoutRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onMessageClicked();
      }
    });
    target.message_width_change_layout_right_outer = Utils.findRequiredViewAsType(source, R.id.message_width_change_layout_right_outer, "field 'message_width_change_layout_right_outer'", LinearLayout.class);
    // The right-side download handler is wired exactly like the left one: the media container and
    // the icon share it.
    view = Utils.findRequiredView(source, R.id.message_width_change_layout_right_inner, "field 'message_width_change_layout_right_inner' and method 'onImageDownloadRightClicked'");
    target.message_width_change_layout_right_inner = Utils.castView(view, R.id.message_width_change_layout_right_inner, "field 'message_width_change_layout_right_inner'", RelativeLayout.class);
    messageWidthChangeLayoutRightInnerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onImageDownloadRightClicked();
      }
    });
    target.imageView_message_right = Utils.findRequiredViewAsType(source, R.id.imageView_message_right, "field 'imageView_message_right'", ImageView.class);
    target.progress_bar_right = Utils.findRequiredViewAsType(source, R.id.progress_bar_right, "field 'progress_bar_right'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.imageView_download_right, "field 'imageView_download_right' and method 'onImageDownloadRightClicked'");
    target.imageView_download_right = Utils.castView(view, R.id.imageView_download_right, "field 'imageView_download_right'", ImageView.class);
    imageViewDownloadRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onImageDownloadRightClicked();
      }
    });
    target.message_right = Utils.findRequiredViewAsType(source, R.id.message_right, "field 'message_right'", TextView.class);
    target.time_right = Utils.findRequiredViewAsType(source, R.id.time_right, "field 'time_right'", TextView.class);
    target.textViewTapToResend = Utils.findRequiredViewAsType(source, R.id.textViewTapToResend, "field 'textViewTapToResend'", TextView.class);
    // The resend area forwards to the message click handler, not to a separate resend action.
    view = Utils.findRequiredView(source, R.id.message_layout_resend_click_right, "field 'message_layout_resend_click_right' and method 'onMessageClicked'");
    target.message_layout_resend_click_right = Utils.castView(view, R.id.message_layout_resend_click_right, "field 'message_layout_resend_click_right'", LinearLayout.class);
    messageLayoutResendClickRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onMessageClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.fabDoodleRight, "field 'fab_doodle_right' and method 'onDoodleOptionClicked'");
    target.fab_doodle_right = Utils.castView(view, R.id.fabDoodleRight, "field 'fab_doodle_right'", FloatingActionButton.class);
    fabDoodleRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onDoodleOptionClicked();
      }
    });
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    // Only a click handler is wired here. The description names just the method because no field
    // receives this view.
    view = Utils.findRequiredView(source, R.id.message_layout_resend_click_left, "method 'onMessageClicked'");
    messageLayoutResendClickLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onMessageClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ChatWindowAdapterV2.ViewHolderMultimedia target = this.target;
    // A second unbind finds target already null and throws, instead of calling setOnClickListener
    // on views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_unread_count = null;
    target.tvSenderLeft = null;
    target.ivUserImage = null;
    target.tvSeenRight = null;
    target.message_layout_left = null;
    target.message_width_change_layout_left_outer = null;
    target.message_width_change_layout_left_inner = null;
    target.imageView_message_left = null;
    target.progress_bar_left = null;
    target.imageView_download_left = null;
    target.message_left = null;
    target.time_left = null;
    target.fab_doodle_left = null;
    target.message_layout_right = null;
    target.message_width_change_layout_right_outer = null;
    target.message_width_change_layout_right_inner = null;
    target.imageView_message_right = null;
    target.progress_bar_right = null;
    target.imageView_download_right = null;
    target.message_right = null;
    target.time_right = null;
    target.textViewTapToResend = null;
    target.message_layout_resend_click_right = null;
    target.fab_doodle_right = null;
    target.date = null;

    // Each anonymous listener captures the holder, so leaving the listeners in place would keep
    // the holder reachable through the views.
    messageLayoutLeftView.setOnClickListener(null);
    messageLayoutLeftView = null;
    messageWidthChangeLayoutLeftInnerView.setOnClickListener(null);
    messageWidthChangeLayoutLeftInnerView = null;
    imageViewDownloadLeftView.setOnClickListener(null);
    imageViewDownloadLeftView = null;
    fabDoodleLeftView.setOnClickListener(null);
    fabDoodleLeftView = null;
    messageLayoutRightView.setOnClickListener(null);
    messageLayoutRightView = null;
    messageWidthChangeLayoutRightInnerView.setOnClickListener(null);
    messageWidthChangeLayoutRightInnerView = null;
    imageViewDownloadRightView.setOnClickListener(null);
    imageViewDownloadRightView = null;
    messageLayoutResendClickRightView.setOnClickListener(null);
    messageLayoutResendClickRightView = null;
    fabDoodleRightView.setOnClickListener(null);
    fabDoodleRightView = null;
    messageLayoutResendClickLeftView.setOnClickListener(null);
    messageLayoutResendClickLeftView = null;
  }
}
