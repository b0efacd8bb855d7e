/*
 * Shows a test's results: an appeared-of-total line, a RecyclerView of student marks with name and
 * score sort toggles, and an edit-marks button. The stats come from the arguments or, when none
 * were passed, from the host through TestStatsListener. onAttach casts the host to that listener,
 * so the host must implement it. As the adapter's OnMarkActionListener, the fragment opens a
 * dialog with one student's section scores and, when a solution exists, a button to that report in
 * CMSWebviewActivity.
 */
package co.valmera.app.ui.tutor.testdetails.stats;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.model.tests.TestSections;
import co.valmera.app.data.model.tests.stats.BatchStats;
import co.valmera.app.data.model.tests.stats.StudentMarks;
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity;
import co.valmera.app.ui.tutor.testdetails.StudentMarkAdapter;
import co.valmera.app.utils.ChatConstants;
import co.valmera.cef.R;

/**
 * A test's results: the summary graph, each student's row, sorting, and the way to mark entry.
 */
public class TestStatsFragment extends Fragment implements StudentMarkAdapter.OnMarkActionListener {

    public static final String STATS_TAG = "TestStatsFragment";

    public interface TestStatsListener {
        BatchStats getBatchStats();

        boolean hasTestPermission();

        boolean checkPremiumAccess();

        void onEditMarksClicked();

        void onTestDeleteClicked();

        void reloadStats();

        void onTestUpdated();
    }

    private TestStatsListener listener;

    /**
     * Without stats it shows the ones the activity holds; the graph shows only with showGraph.
     */
    public static TestStatsFragment newInstance(BatchStats stats, TestBaseModel test, boolean showGraph) {
        // These keys must match the ones read back in onCreateView. A null stats value is allowed
        // here and triggers the fallback to the host.
        Bundle args = new Bundle();
        args.putSerializable("stats", stats);
        args.putParcelable("test", test);
        args.putBoolean("showGraph", showGraph);
        TestStatsFragment fragment = new TestStatsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (TestStatsListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_test_stats, container, false);
        // When the argument is null, the stats come from the host's getBatchStats instead. The
        // result must not be null, since it is used right away.
        BatchStats stats = requireArguments().getSerializable("stats") != null
                ? (BatchStats) requireArguments().getSerializable("stats") : listener.getBatchStats();
        TestBaseModel test = requireArguments().getParcelable("test");

        TextView graph = view.findViewById(R.id.tv_graph);
        graph.setVisibility(requireArguments().getBoolean("showGraph") ? View.VISIBLE : View.GONE);
        // The text is set even when the line is hidden; for example, 24 appeared of 30 fills the
        // appeared_students string with 24 and 30.
        graph.setText(getString(R.string.appeared_students, stats.getAppearedStudents(), stats.getTotalStudents()));

        StudentMarkAdapter adapter = new StudentMarkAdapter(getContext(), stats.getStudentMarks(), stats.getMaxMarks(), this, false, stats.getSectionSize() > 0);
        ((RecyclerView) view.findViewById(R.id.rv_marks)).setAdapter(adapter);
        // Both toggles re-sort the adapter's own list in place, with no new fetch.
        view.findViewById(R.id.tv_sort_name).setOnClickListener(v -> adapter.toggleNameSort());
        view.findViewById(R.id.tv_sort_score).setOnClickListener(v -> adapter.toggleScoreSort());

        View editMarks = view.findViewById(R.id.b_edit_marks);
        // The button shows only when the test type equals Offline's value (2) and the host grants
        // test permission, so online tests never show it.
        editMarks.setVisibility(test.getTestType() == ChatConstants.TestType.Offline.getValue() && listener.hasTestPermission() ? View.VISIBLE : View.GONE);
        editMarks.setOnClickListener(v -> {
            // A false premium check does nothing here, and the click is dropped.
            if (listener.checkPremiumAccess()) listener.onEditMarksClicked();
        });
        return view;
    }

    /**
     * The student's score in each section, and the way to the solution when there is one.
     */
    @Override
    public void onDetailsClicked(StudentMarks studentMarks, boolean hasSolution) {
        // Builds one line per section: the section name, the scored marks or "N/A" when that score
        // is null, a slash, and the max marks.
        StringBuilder scores = new StringBuilder();
        for (TestSections section : studentMarks.getSectionsList()) {
            scores.append(section.getSectionName()).append(": ").append(section.getScoredMarks() == null ? "N/A" : section.getScoredMarks())
                    .append(" / ").append(section.getMaxMarks()).append('\n');
        }
        // trim removes the newline after the last section. The OK button has no listener, so it
        // only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext()).setTitle(studentMarks.getName())
                .setMessage(scores.toString().trim()).setNegativeButton(android.R.string.ok, null);
        if (hasSolution) {
            // The report screen gets the student's solution URL under the PARAM_CMS_URL extra.
            builder.setPositiveButton("View Report", (dialog, which) -> startActivity(new Intent(getContext(), CMSWebviewActivity.class)
                    .putExtra("PARAM_CMS_URL", studentMarks.getSolutionUrl())));
        }
        builder.show();
    }
}
