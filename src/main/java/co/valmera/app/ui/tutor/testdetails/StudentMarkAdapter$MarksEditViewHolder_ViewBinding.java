/*
 * Wires the five views of an editable marks row into a MarksEditViewHolder and later releases
 * them. The constructor looks up each view by id under the row's root view and stores it in the
 * holder field of the same name. unbind nulls those same fields and works once per binding.
 */
package co.valmera.app.ui.tutor.testdetails;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import co.valmera.cef.R;

import com.github.siyamed.shapeimageview.CircularImageView;

import butterknife.internal.Utils;

public class StudentMarkAdapter$MarksEditViewHolder_ViewBinding implements Unbinder {
  public StudentMarkAdapter.MarksEditViewHolder target;

  public StudentMarkAdapter$MarksEditViewHolder_ViewBinding(StudentMarkAdapter.MarksEditViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or its view cannot be cast to the given
    // class; the quoted string names the field in that error.
    target.iv_student_image = Utils.findRequiredViewAsType(source, R.id.iv_student_image, "field 'iv_student_image'", CircularImageView.class);
    target.tv_student_name = Utils.findRequiredViewAsType(source, R.id.tv_student_name, "field 'tv_student_name'", TextView.class);
    target.et_student_marks = Utils.findRequiredViewAsType(source, R.id.et_student_marks, "field 'et_student_marks'", TextView.class);
    target.cb_present = Utils.findRequiredViewAsType(source, R.id.cb_present, "field 'cb_present'", CheckBox.class);
    target.rv_section_marks = Utils.findRequiredViewAsType(source, R.id.rv_section_marks, "field 'rv_section_marks'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    StudentMarkAdapter.MarksEditViewHolder target = this.target;
    // A null target means unbind already ran, so a repeat call fails here instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_student_image = null;
    target.tv_student_name = null;
    target.et_student_marks = null;
    target.cb_present = null;
    target.rv_section_marks = null;
  }
}
