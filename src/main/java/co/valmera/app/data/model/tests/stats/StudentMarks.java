/*
 * Holds one student's test result behind getters, with comparators for sorting result lists by
 * name or score. The name comparators ignore case, and the descending one just swaps its
 * arguments. The score comparators treat missing marks as negative infinity, so absent students
 * sort before every score when ascending and after every score when descending. Only marks has a
 * setter.
 */
package co.valmera.app.data.model.tests.stats;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

import co.valmera.app.data.model.tests.TestSections;

/**
 * A student's result in a test. Null marks mean absent; rank 0 means no rank.
 */
public class StudentMarks implements Serializable {

    private int studentId;
    private String name;
    private String imageUrl;
    private Float marks;
    private String solutionUrl;
    private int rank;
    private String duration;
    private String grade;
    private ArrayList<TestSections> sectionsList;

    public int getStudentId() {
        return studentId;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Float getMarks() {
        return marks;
    }

    public void setMarks(Float marks) {
        this.marks = marks;
    }

    public String getSolutionUrl() {
        return solutionUrl;
    }

    public int getRank() {
        return rank;
    }

    public String getDuration() {
        return duration;
    }

    public String getGrade() {
        return grade;
    }

    public ArrayList<TestSections> getSectionsList() {
        return sectionsList;
    }

    public static class NameAscComparator implements Comparator<StudentMarks> {
        @Override
        public int compare(StudentMarks a, StudentMarks b) {
            return a.getName().compareToIgnoreCase(b.getName());
        }
    }

    public static class NameDescComparator implements Comparator<StudentMarks> {
        @Override
        public int compare(StudentMarks a, StudentMarks b) {
            return b.getName().compareToIgnoreCase(a.getName());
        }
    }

    /**
     * Lowest score first; absent students count below any score.
     */
    public static class ScoreAscComparator implements Comparator<StudentMarks> {
        @Override
        public int compare(StudentMarks a, StudentMarks b) {
            // A null score becomes negative infinity before comparing. Example: absent vs 3.5
            // gives -inf < 3.5, so a negative result. Two absent students compare as 0, so a
            // stable sort keeps their order.
            return Float.compare(a.getMarks() == null ? Float.NEGATIVE_INFINITY : a.getMarks(),
                    b.getMarks() == null ? Float.NEGATIVE_INFINITY : b.getMarks());
        }
    }

    public static class ScoreDescComparator implements Comparator<StudentMarks> {
        @Override
        public int compare(StudentMarks a, StudentMarks b) {
            // Swapping b and a reverses the ascending order, so absent students land last.
            // Example: 3.5 vs absent now returns positive.
            return new ScoreAscComparator().compare(b, a);
        }
    }
}
