/*
 * Binds a list of TestSections to editable rows, and each row's EditText writes straight back into
 * the section object at its position. Because the list is held, not copied, typed marks land in
 * the caller's objects. setPresent and setStudentId change those objects in place, while
 * setSections and clear swap the list and redraw. A per-holder binding flag keeps the text set
 * during bind from being taken as typing.
 */
package common.app.core.ui.tests.sections;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import co.valmera.app.data.model.tests.TestSections;
import co.valmera.cef.R;

/**
 * One student's score in each section of a test. Typed scores are written into the sections and
 * reported to the OnMarksChangedListener; a section without a score (absent) cannot be edited.
 */
public class SectionMarksAdapter extends RecyclerView.Adapter<SectionMarksAdapter.SectionViewHolder> {

    public interface OnMarksChangedListener {
        void onMarksChanged();
    }

    private final Context context;
    /**
     * This field is not final because setSections and clear replace it. The row text watchers
     * always read the current list.
     */
    private ArrayList<TestSections> sections;
    private final OnMarksChangedListener listener;

    public SectionMarksAdapter(Context context, ArrayList<TestSections> sections, OnMarksChangedListener listener) {
        this.context = context;
        this.sections = sections;
        this.listener = listener;
    }

    /**
     * Swaps in a new empty list, so the caller's old list and its section objects are left as they
     * were.
     */
    public void clear() {
        sections = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setSections(ArrayList<TestSections> sections) {
        this.sections = sections;
        notifyDataSetChanged();
    }

    /**
     * No redraw is done here because the student id is not shown in any row.
     */
    public void setStudentId(int studentId) {
        for (TestSections section : sections) {
            section.setStudentId(studentId);
        }
    }

    /**
     * A present student starts each unscored section at 0; an absent one has no scores.
     */
    public void setPresent(boolean present) {
        for (TestSections section : sections) {
            // Present keeps 12.5 as 12.5 and turns null into 0. Absent sets null, which bind shows
            // as "-" with the box disabled.
            section.setScoredMarks(present ? (section.getScoredMarks() == null ? 0f : section.getScoredMarks()) : null);
        }
        notifyDataSetChanged();
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SectionViewHolder(LayoutInflater.from(context).inflate(R.layout.item_section_marks, parent, false));
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        TestSections section = sections.get(position);
        // The flag is raised around setText so afterTextChanged ignores it. Without it, every bind
        // would call the listener, and the "-" of an absent section would reach Float.parseFloat.
        holder.binding = true;
        holder.tv_section_name.setText(section.getSectionName() + " (" + section.getMaxMarks() + ")");
        // String.valueOf on the float score shows 0 as "0.0".
        holder.et_section_marks.setText(section.getScoredMarks() == null ? "-" : String.valueOf(section.getScoredMarks()));
        holder.et_section_marks.setEnabled(section.getScoredMarks() != null);
        holder.binding = false;
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    public class SectionViewHolder extends RecyclerView.ViewHolder implements TextWatcher {

        public TextView tv_section_name;
        public EditText et_section_marks;
        public boolean binding;

        public SectionViewHolder(View view) {
            super(view);
            tv_section_name = view.findViewById(R.id.tv_section_name);
            et_section_marks = view.findViewById(R.id.et_section_marks);
            et_section_marks.addTextChangedListener(this);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Skips text set during bind, rows no longer at an adapter position, and a lone "."
            // typed as the start of a decimal, which Float.parseFloat would reject.
            if (binding || getAdapterPosition() == RecyclerView.NO_POSITION || s.toString().equals(".")) return;
            // An emptied box stores 0 rather than null, so the student stays present with 0; "7.5"
            // stores 7.5.
            sections.get(getAdapterPosition()).setScoredMarks(TextUtils.isEmpty(s) ? 0f : Float.parseFloat(s.toString()));
            listener.onMarksChanged();
        }
    }
}
