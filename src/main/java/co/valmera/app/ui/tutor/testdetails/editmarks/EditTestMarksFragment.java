/*
 * Builds the mark-entry screen from the test and batch stats passed as arguments, lists every
 * student's marks in a RecyclerView and, on submit, refuses to send while any mark is negative.
 * Whether marks are first marks or changed marks depends only on whether any student has appeared
 * yet. Changed marks go to the host as the whole StudentMarks list together with the publish
 * choice. First marks are flattened into TestSections by sectionMarks. The hosting activity must
 * implement EditTestMarksListener, because onAttach casts the context to it.
 */
package co.valmera.app.ui.tutor.testdetails.editmarks;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.model.tests.TestSections;
import co.valmera.app.data.model.tests.stats.BatchStats;
import co.valmera.app.data.model.tests.stats.StudentMarks;
import co.valmera.app.ui.tutor.testdetails.StudentMarkAdapter;
import co.valmera.cef.R;

/**
 * Mark entry: each student present or absent with a score, sent as a test's first marks or as
 * changed marks.
 */
public class EditTestMarksFragment extends Fragment {

    public static final String EDIT_MARKS_TAG = "EditTestMarksFragment";

    public interface EditTestMarksListener {
        void onEditOfflineMarksClicked();

        void onUploadOfflineMarksClicked();

        void submitMarks(int testId, ArrayList<TestSections> marks, int sectionSize);

        void submitEditedMarks(int testId, int sectionSize, ArrayList<StudentMarks> studentMarks, boolean isPublishResult);
    }

    private EditTestMarksListener listener;

    /**
     * The keys "test" and "stats" must match the ones onCreateView reads back; Bundle arguments
     * are kept by the framework when the fragment is recreated.
     */
    public static EditTestMarksFragment newInstance(TestBaseModel test, BatchStats stats) {
        Bundle args = new Bundle();
        args.putParcelable("test", test);
        args.putSerializable("stats", stats);
        EditTestMarksFragment fragment = new EditTestMarksFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement EditTestMarksListener makes this cast throw
        // ClassCastException at attach time.
        listener = (EditTestMarksListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_test_marks, container, false);
        TestBaseModel test = requireArguments().getParcelable("test");
        BatchStats stats = (BatchStats) requireArguments().getSerializable("stats");
        // At least one appeared student sends this screen down the edit path; zero appeared sends
        // it down the upload path. For example, 0 of 30 appeared means upload, with the publish
        // box hidden.
        boolean edit = stats.getAppearedStudents() > 0;

        ((RecyclerView) view.findViewById(R.id.rv_marks)).setAdapter(new StudentMarkAdapter(getContext(),
                stats.getStudentMarks(), stats.getMaxMarks(), null, true, stats.getSectionSize() > 0));
        CheckBox publishResult = view.findViewById(R.id.cb_publish_result);
        // The publish box is shown only for edits, because only submitEditedMarks takes the
        // publish flag.
        publishResult.setVisibility(edit ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.b_submit).setOnClickListener(v -> {
            // The loop stops at the first negative mark and names that student, so nothing is sent
            // while any entry is negative. A null mark passes this check.
            for (StudentMarks marks : stats.getStudentMarks()) {
                // a rejected or unfinished entry is stored as a negative mark
                if (marks.getMarks() != null && marks.getMarks() < 0) {
                    Toast.makeText(getContext(), "Enter the marks of " + marks.getName(), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            if (edit) {
                listener.onEditOfflineMarksClicked();
                listener.submitEditedMarks(test.getBatchTestId(), stats.getSectionSize(), stats.getStudentMarks(), publishResult.isChecked());
            } else {
                listener.onUploadOfflineMarksClicked();
                listener.submitMarks(test.getBatchTestId(), sectionMarks(stats), stats.getSectionSize());
            }
        });
        return view;
    }

    /**
     * Each student's score in each section, or one score per student for a test without sections.
     */
    private static ArrayList<TestSections> sectionMarks(BatchStats stats) {
        // With sections, each student's section objects are added as they stand, so 3 students
        // with 2 sections give 6 entries. Without sections, each student gets one new entry that
        // carries the id and total, so 3 students give 3 entries.
        ArrayList<TestSections> marks = new ArrayList<>();
        for (StudentMarks student : stats.getStudentMarks()) {
            if (stats.getSectionSize() > 0) {
                marks.addAll(student.getSectionsList());
            } else {
                TestSections total = new TestSections();
                total.setStudentId(student.getStudentId());
                total.setScoredMarks(student.getMarks());
                marks.add(total);
            }
        }
        return marks;
    }
}
