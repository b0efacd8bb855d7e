/*
 * Fills a RecyclerView with one row per StudentMarks entry, either as an editable marks row or as
 * a read-only statistics row, with editMode choosing the kind for the whole list. The adapter
 * keeps the caller's marksList by reference and changes it in place: edit rows write typed marks,
 * check state and section totals back into the entries, and the sort toggles reorder it. A null
 * mark means absent, and a negative mark is kept for a present student with no usable value. The
 * setters change a flag and then redraw every row so bound views pick it up.
 */
package co.valmera.app.ui.tutor.testdetails;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.tests.TestSections;
import co.valmera.app.data.model.tests.stats.StudentMarks;
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity;
import co.valmera.app.utils.DateUtils;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.app.utils.ImageLoader;
import co.valmera.cef.R;

import com.github.siyamed.shapeimageview.CircularImageView;

import common.app.core.ui.base.BaseViewHolder;
import common.app.core.ui.tests.sections.SectionMarksAdapter;

import java.util.ArrayList;
import java.util.Collections;

public class StudentMarkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public ArrayList<StudentMarks> marksList;
    /**
     * editMode fixes the view type of every row. showTimeTaken is read only for absent stats rows,
     * because present rows choose time visibility from their duration.
     */
    public boolean editMode, showTimeTaken = true;
    /**
     * Boxed, but unboxed in bind, click and holder code, so it must not be null once rows are
     * created or bound.
     */
    public Boolean showSections;
    /**
     * Upper bound for a typed mark; afterTextChanged rejects any value above it.
     */
    public int maxMarks;
    public OnMarkActionListener listener;
    /**
     * true makes the next toggle sort descending and flips to false; false makes it sort ascending
     * and flips back.
     */
    public boolean nameAscending = true, scoreAscending = true;

    public interface OnMarkActionListener {
        void onDetailsClicked(StudentMarks studentMarks, boolean hasSections);
    }

    /**
     * showTimeTaken is not a parameter and starts true. marksList is stored without a copy, so the
     * adapter and its caller change the same list.
     */
    public StudentMarkAdapter(Context context, ArrayList<StudentMarks> marksList, int maxMarks, OnMarkActionListener listener, boolean editMode, Boolean showSections) {
        this.context = context;
        this.marksList = marksList;
        this.maxMarks = maxMarks;
        this.editMode = editMode;
        this.showSections = showSections;
        this.listener = listener;
    }

    // 33: editable marks row, 35: stats row
    @Override
    public int getItemViewType(final int position) {
        return editMode ? 33 : 35;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, so only 33 or 35 arrive here; any value other than
        // 33 builds a stats row.
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == 33) {
            final View view = inflater.inflate(R.layout.item_student_edit_marks, parent, false);
            return new MarksEditViewHolder(view);
        } else {
            final View view = inflater.inflate(R.layout.item_student_stats_marks, parent, false);
            return new MarksStatsViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // position indexes marksList directly, so the list size must match what getItemCount last
        // reported.
        StudentMarks data = marksList.get(position);
        // Branches on the holder's own type, not on editMode, so each holder is bound by the
        // binder that matches the layout it was built with, even if editMode has changed since.
        if (holder.getItemViewType() == 33)
            bindEditViewHolder(data, holder, position);
        else
            bindStatsViewHolder(data, holder, position);
    }

    /**
     * Redraws all rows because absent stats rows read showTimeTaken when they are bound.
     */
    public void setShowTimeTaken(boolean show) {
        this.showTimeTaken = show;
        notifyDataSetChanged();
    }

    public final void bindStatsViewHolder(StudentMarks data, RecyclerView.ViewHolder holder, int position) {
        // Reached only for type-35 holders, which onCreateViewHolder always builds as
        // MarksStatsViewHolder.
        MarksStatsViewHolder marksStatsViewHolder = (MarksStatsViewHolder) holder;
        marksStatsViewHolder.tv_student_name.setText(data.getName());
        ImageLoader.loadProfileImage(marksStatsViewHolder.iv_student_image, data.getImageUrl(), data.getName());

        // A null mark is an absent student: the absent label shows, rank and details are hidden,
        // and time, score and grade all read N/A.
        if (data.getMarks() == null) {
            marksStatsViewHolder.tv_absent.setVisibility(View.VISIBLE);
            // Set both ways, as the view may be recycled from a row that hid its time or grade.
            if (!showTimeTaken)
                marksStatsViewHolder.ll_time_taken.setVisibility(View.GONE);
            else
                marksStatsViewHolder.ll_time_taken.setVisibility(View.VISIBLE);
            marksStatsViewHolder.rl_grade.setVisibility(View.VISIBLE);
            marksStatsViewHolder.ll_test_rank.setVisibility(View.GONE);
            marksStatsViewHolder.tv_details.setVisibility(View.GONE);
            marksStatsViewHolder.tv_time_taken.setText("N/A");
            marksStatsViewHolder.tv_score.setText("N/A");
            marksStatsViewHolder.tv_grade.setText("N/A");
        } else {
            marksStatsViewHolder.ll_data_stats.setVisibility(View.VISIBLE);
            // tv_details depends on the solution URL and showSections: no URL and no sections
            // hides it, no URL with sections shows "Section details", a URL without sections shows
            // "View Report", and a URL with sections shows "View details". The click handlers
            // branch on the same two inputs.
            if (TextUtils.isEmpty(data.getSolutionUrl())) {
                if (!showSections) {
                    marksStatsViewHolder.tv_details.setVisibility(View.GONE);
                } else {
                    marksStatsViewHolder.tv_details.setVisibility(View.VISIBLE);
                    marksStatsViewHolder.tv_details.setText("Section details");
                }
            } else {
                if (!showSections) {
                    marksStatsViewHolder.tv_details.setVisibility(View.VISIBLE);
                    marksStatsViewHolder.tv_details.setText("View Report");
                } else {
                    marksStatsViewHolder.tv_details.setVisibility(View.VISIBLE);
                    marksStatsViewHolder.tv_details.setText("View details");
                }
            }
            // Hidden first so that a rank of 0 ends with no rank shown.
            marksStatsViewHolder.ll_test_rank.setVisibility(View.GONE);
            if (data.getRank() != 0) {
                marksStatsViewHolder.ll_test_rank.setVisibility(View.VISIBLE);
                // Ranks 1 to 3 show a medal drawable in iv_rank; any other nonzero rank, such as
                // 7, shows as the text "#7" in tv_rank. Every branch sets both views, because the
                // holder may still show another row's rank.
                switch (data.getRank()) {
                    case 1:
                        marksStatsViewHolder.iv_rank.setVisibility(View.VISIBLE);
                        marksStatsViewHolder.tv_rank.setVisibility(View.GONE);
                        marksStatsViewHolder.iv_rank.setImageDrawable(ErrorLogger.getDrawable(R.drawable.ic_leaderboard_first, context));
                        break;
                    case 2:
                        marksStatsViewHolder.iv_rank.setVisibility(View.VISIBLE);
                        marksStatsViewHolder.tv_rank.setVisibility(View.GONE);
                        marksStatsViewHolder.iv_rank.setImageDrawable(ErrorLogger.getDrawable(R.drawable.ic_leaderboard_second, context));
                        break;
                    case 3:
                        marksStatsViewHolder.iv_rank.setVisibility(View.VISIBLE);
                        marksStatsViewHolder.tv_rank.setVisibility(View.GONE);
                        marksStatsViewHolder.iv_rank.setImageDrawable(ErrorLogger.getDrawable(R.drawable.ic_leaderboard_third, context));
                        break;
                    default:
                        marksStatsViewHolder.iv_rank.setVisibility(View.GONE);
                        marksStatsViewHolder.tv_rank.setVisibility(View.VISIBLE);
                        marksStatsViewHolder.tv_rank.setText(String.format("#%d", data.getRank()));
                        break;
                }
            } else {
                marksStatsViewHolder.ll_test_rank.setVisibility(View.GONE);
            }
            marksStatsViewHolder.tv_absent.setVisibility(View.GONE);
            // A duration counts only when it is non-empty and not "00:00:00"; for "00:00:00" the
            // time block is hidden even when showTimeTaken is true.
            if (DateUtils.isNotEmpty(data.getDuration()) && !data.getDuration().equals("00:00:00")) {
                marksStatsViewHolder.ll_time_taken.setVisibility(View.VISIBLE);
                marksStatsViewHolder.tv_time_taken.setText(DateUtils.formatDuration(data.getDuration()));
            } else {
                marksStatsViewHolder.tv_time_taken.setText("N/A");
                marksStatsViewHolder.ll_time_taken.setVisibility(View.GONE);
            }
            // The mark is printed as a float, so a mark of 12 reads "12.0".
            marksStatsViewHolder.tv_score.setText(String.valueOf(data.getMarks()));
            // An empty grade hides the whole grade block instead of showing a blank grade.
            if (DateUtils.isNotEmpty(data.getGrade())) {
                marksStatsViewHolder.rl_grade.setVisibility(View.VISIBLE);
                marksStatsViewHolder.tv_grade.setText(data.getGrade());
            } else {
                marksStatsViewHolder.rl_grade.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return marksList.size();
    }

    public boolean isSortable() {
        return true;
    }

    /**
     * Returns the list itself, so it holds the edits made by rows and the current sort order.
     */
    public ArrayList<StudentMarks> getMarksList() {
        return marksList;
    }

    /**
     * Sorts marksList in place and redraws: the first call sorts names descending, the next
     * ascending, alternating from then on.
     */
    public void toggleNameSort() {
        if (nameAscending)
            Collections.sort(marksList, new StudentMarks.NameDescComparator());
        else
            Collections.sort(marksList, new StudentMarks.NameAscComparator());
        nameAscending = !nameAscending;
        notifyDataSetChanged();
    }

    /**
     * Same in-place alternation as the name sort, using the score comparators; the first call
     * sorts descending.
     */
    public void toggleScoreSort() {
        if (scoreAscending)
            Collections.sort(marksList, new StudentMarks.ScoreDescComparator());
        else
            Collections.sort(marksList, new StudentMarks.ScoreAscComparator());
        scoreAscending = !scoreAscending;
        notifyDataSetChanged();
    }

    /**
     * The new limit only applies to the next mark typed in afterTextChanged; marks already stored
     * are not checked against it.
     */
    public void setMaxMarks(int maxMarks) {
        this.maxMarks = maxMarks;
        notifyDataSetChanged();
    }

    /**
     * Holders created earlier keep the sectionsAdapter they have; bindEditViewHolder creates one
     * when a row is bound with sections on.
     */
    public void setShowSections(Boolean showSections) {
        this.showSections = showSections;
        notifyDataSetChanged();
    }

    /**
     * Fills an edit row from one entry: name and image, the section list, the mark field and check
     * state, then a fresh checkbox listener tied to this entry. The listener is swapped only after
     * the check state is set, or the old listener would change the mark of the entry this holder
     * showed before. Text set here also runs afterTextChanged; the "-" placeholder is skipped
     * there, so an absent entry keeps its null mark.
     */
    public final void bindEditViewHolder(StudentMarks marks, final RecyclerView.ViewHolder holder, int position) {
        MarksEditViewHolder marksEditViewHolder = (MarksEditViewHolder) holder;
        // drop the listener of the previously bound row before changing the check state
        marksEditViewHolder.cb_present.setOnCheckedChangeListener(null);
        marksEditViewHolder.tv_student_name.setText(marks.getName());
        ImageLoader.loadProfileImage(marksEditViewHolder.iv_student_image, marks.getImageUrl(), marks.getName());
        // With sections, the mark is the sum of section scores, so the field is always disabled
        // and only shows it; without sections, it is enabled only for a present student.
        if (showSections) {
            // A row created while sections were off gets its section list now.
            if (marksEditViewHolder.sectionsAdapter == null) {
                marksEditViewHolder.sectionsAdapter = new SectionMarksAdapter(context, new ArrayList<>(), marksEditViewHolder);
                marksEditViewHolder.rv_section_marks.setAdapter(marksEditViewHolder.sectionsAdapter);
            }
            // The holder may have shown another student, so the section adapter is reset before it
            // gets this entry's sections and student id.
            marksEditViewHolder.sectionsAdapter.clear();
            marksEditViewHolder.sectionsAdapter.setSections(marks.getSectionsList());
            marksEditViewHolder.sectionsAdapter.setStudentId(marks.getStudentId());
            marksEditViewHolder.et_student_marks.setEnabled(false);
            if (marks.getMarks() == null) {
                marksEditViewHolder.et_student_marks.setText("-");
                marksEditViewHolder.cb_present.setChecked(false);
            } else {
                marksEditViewHolder.cb_present.setChecked(true);
                if (marks.getMarks() < 0)
                    marksEditViewHolder.et_student_marks.setText("");
                else
                    marksEditViewHolder.et_student_marks.setText(String.valueOf(marks.getMarks()));
            }
        } else {
            if (marks.getMarks() == null) {
                marksEditViewHolder.et_student_marks.setText("-");
                marksEditViewHolder.et_student_marks.setEnabled(false);
                marksEditViewHolder.cb_present.setChecked(false);
            } else {
                marksEditViewHolder.cb_present.setChecked(true);
                marksEditViewHolder.et_student_marks.setEnabled(true);
                if (marks.getMarks() < 0)
                    marksEditViewHolder.et_student_marks.setText("");
                else
                    marksEditViewHolder.et_student_marks.setText(String.valueOf(marks.getMarks()));
            }
        }
        // Checking sets the mark to 0 and shows "0.0"; unchecking sets it to null and shows "-".
        // With sections, the section adapter is told the new present state and the field stays
        // disabled. The lambda captures this bind's entry, so it must be replaced on every bind.
        marksEditViewHolder.cb_present.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                marks.setMarks(0f);
                if (showSections) {
                    marksEditViewHolder.sectionsAdapter.setPresent(true);
                    marksEditViewHolder.et_student_marks.setEnabled(false);
                } else {
                    marksEditViewHolder.et_student_marks.setEnabled(true);
                }
                if (marks.getMarks() < 0)
                    marksEditViewHolder.et_student_marks.setText("");
                else
                    marksEditViewHolder.et_student_marks.setText(String.valueOf(marks.getMarks()));
            } else {
                if (showSections)
                    marksEditViewHolder.sectionsAdapter.setPresent(false);
                marks.setMarks(null);
                marksEditViewHolder.et_student_marks.setEnabled(false);
                marksEditViewHolder.et_student_marks.setText("-");
            }
        });
        // The last row's keyboard action is Done and every other row's is Next; with 5 entries,
        // only position 4 gets Done.
        if (marksList.size() - 1 == position)
            marksEditViewHolder.et_student_marks.setImeOptions(EditorInfo.IME_ACTION_DONE);
        else
            marksEditViewHolder.et_student_marks.setImeOptions(EditorInfo.IME_ACTION_NEXT);
    }

    /**
     * Views of one statistics row. A tap on the details label and a tap anywhere on the row take
     * the same action.
     */
    public class MarksStatsViewHolder extends BaseViewHolder {

        @BindView(R.id.iv_student_image)
        public CircularImageView iv_student_image;
        @BindView(R.id.tv_student_name)
        public TextView tv_student_name;
        @BindView(R.id.tv_time_taken)
        public TextView tv_time_taken;
        @BindView(R.id.tv_score)
        public TextView tv_score;
        @BindView(R.id.tv_grade)
        public TextView tv_grade;
        @BindView(R.id.tv_absent)
        public TextView tv_absent;
        @BindView(R.id.ll_time_taken)
        public LinearLayout ll_time_taken;
        @BindView(R.id.ll_data_stats)
        public LinearLayout ll_data_stats;
        @BindView(R.id.rl_grade)
        public LinearLayout rl_grade;
        @BindView(R.id.tv_details)
        public TextView tv_details;
        @BindView(R.id.ll_test_rank)
        public LinearLayout ll_test_rank;
        @BindView(R.id.iv_rank)
        public ImageView iv_rank;
        @BindView(R.id.tv_rank)
        public TextView tv_rank;

        public MarksStatsViewHolder(View view) {
            super(context, view);
            ButterKnife.bind(this, view);
            // Looks up the entry at the row's adapter position when clicked. With no solution URL,
            // only section mode reports the click, with false. With a URL, section mode reports it
            // with true, and otherwise the URL opens in CMSWebviewActivity under the extra
            // PARAM_CMS_URL. The second argument is true exactly when the entry has a solution
            // URL.
            tv_details.setOnClickListener(view1 -> {
                // A click while the row has no adapter position is ignored.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                StudentMarks data = marksList.get(getAdapterPosition());

                if (TextUtils.isEmpty(data.getSolutionUrl())) {
                    if (showSections)
                        listener.onDetailsClicked(data, false);
                } else {
                    if (showSections)
                        listener.onDetailsClicked(data, true);
                    else context.startActivity(new Intent(context, CMSWebviewActivity.class).putExtra("PARAM_CMS_URL", data.getSolutionUrl()));
                }
            });

            // Same choice as the details label, so a row tap acts even while tv_details is hidden;
            // with no URL and sections off it does nothing.
            view.setOnClickListener(view1 -> {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                StudentMarks data = marksList.get(getAdapterPosition());

                if (TextUtils.isEmpty(data.getSolutionUrl())) {
                    if (showSections)
                        listener.onDetailsClicked(data, false);
                } else {
                    if (showSections)
                        listener.onDetailsClicked(data, true);
                    else context.startActivity(new Intent(context, CMSWebviewActivity.class).putExtra("PARAM_CMS_URL", data.getSolutionUrl()));
                }
            });
        }
    }

    /**
     * Edit row that turns typed text into the entry's mark and, as the section adapter's listener,
     * replaces that mark with the sum of section scores.
     */
    public class MarksEditViewHolder extends BaseViewHolder implements TextWatcher, SectionMarksAdapter.OnMarksChangedListener {

        @BindView(R.id.iv_student_image)
        public CircularImageView iv_student_image;
        @BindView(R.id.tv_student_name)
        public TextView tv_student_name;
        @BindView(R.id.et_student_marks)
        public TextView et_student_marks;
        @BindView(R.id.cb_present)
        public CheckBox cb_present;
        @BindView(R.id.rv_section_marks)
        public RecyclerView rv_section_marks;
        public SectionMarksAdapter sectionsAdapter;

        public MarksEditViewHolder(View view) {
            super(context, view);
            ButterKnife.bind(this, view);
            // Edit holders are only created while editMode is true, so in practice every edit row
            // gets this watcher, attached once for the holder's lifetime.
            if (editMode)
                et_student_marks.addTextChangedListener(this);
            // sectionsAdapter exists only for holders created while showSections was true. It
            // stays null otherwise, until the row is bound with sections on.
            if (showSections) {
                // The holder is passed as listener, so section edits come back through
                // onMarksChanged.
                sectionsAdapter = new SectionMarksAdapter(context, new ArrayList<>(), this);
                rv_section_marks.setAdapter(sectionsAdapter);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // a negative mark is shown as an empty field
        @Override
        public void afterTextChanged(Editable s) {
            // Writes to the entry at the current position: empty text gives 0, a lone "." is
            // cleared and stored as -1, and a lone "-" is left alone. Other text is parsed; 120
            // with maxMarks 100 shows a message, hides the keyboard, clears the field and stores
            // -1. setText("") runs this watcher again, which stores 0, so -1 is written afterwards
            // and is the value that stays.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            if (TextUtils.isEmpty(s)) {
                marksList.get(getAdapterPosition()).setMarks(0f);
            } else if (s.toString().equals(".")) {
                et_student_marks.setText("");
                marksList.get(getAdapterPosition()).setMarks(-1f);
            } else if (s.toString().equals("-")) {
                return;
            } else {
                // Text that is not a valid float, such as "1..", makes Float.parseFloat throw
                // NumberFormatException.
                float marks = Float.parseFloat(String.valueOf(s));
                if (marks > maxMarks) {
                    showMessage("Marks cannot be greater than total(max) marks !!");
                    hideKeyboard();
                    et_student_marks.setText("");
                    marksList.get(getAdapterPosition()).setMarks(-1f);
                } else {
                    // "-0" parses to -0.0, which equals 0 here, so it is stored as 0.
                    if (marks == 0)
                        marksList.get(getAdapterPosition()).setMarks(0f);
                    else
                        marksList.get(getAdapterPosition()).setMarks(marks);
                }
            }
        }

        @Override
        public void onMarksChanged() {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            double marks = 0;
            for (TestSections sections : marksList.get(getAdapterPosition()).getSectionsList()) {
                if (sections.getScoredMarks() != null)
                    marks = marks + sections.getScoredMarks();
            }
            marksList.get(getAdapterPosition()).setMarks((float) marks);
            et_student_marks.setText(String.valueOf(marksList.get(getAdapterPosition()).getMarks()));
        }
    }
}
