/*
 * Holds a test's result summary, read-only through getters, and is Serializable so it can be
 * passed whole. That works only if StudentMarks is Serializable too, because Java serialises the
 * list's elements along with it.
 */
package co.valmera.app.data.model.tests.stats;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A test's results: who takes it, who appeared, and each student's marks.
 */
public class BatchStats implements Serializable {

    private int appearedStudents;
    private int totalStudents;
    private int isAllSelected;
    /**
     * These lists stay null unless the data filled them; the getters return them as they are, not
     * copies.
     */
    private ArrayList<Integer> selectedStudentsIds;
    private ArrayList<Integer> unselectedStudentsIds;
    private int maxMarks;
    private int sectionSize;
    private ArrayList<StudentMarks> studentMarks;

    public int getAppearedStudents() {
        return appearedStudents;
    }

    public int getTotalStudents() {
        return totalStudents;
    }

    public int getIsAllSelected() {
        return isAllSelected;
    }

    public ArrayList<Integer> getSelectedStudentsIds() {
        return selectedStudentsIds;
    }

    public ArrayList<Integer> getUnselectedStudentsIds() {
        return unselectedStudentsIds;
    }

    public int getMaxMarks() {
        return maxMarks;
    }

    public int getSectionSize() {
        return sectionSize;
    }

    public ArrayList<StudentMarks> getStudentMarks() {
        return studentMarks;
    }
}
