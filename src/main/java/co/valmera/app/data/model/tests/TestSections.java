package co.valmera.app.data.model.tests;

import java.io.Serializable;

/**
 * One section of a test, with a student's score in it (null while absent).
 */
public class TestSections implements Serializable {

    private int sectionId;
    private String sectionName;
    private int maxMarks;
    private Float scoredMarks;
    private int studentId;

    public String getSectionName() {
        return sectionName;
    }

    public int getMaxMarks() {
        return maxMarks;
    }

    public Float getScoredMarks() {
        return scoredMarks;
    }

    public void setScoredMarks(Float scoredMarks) {
        this.scoredMarks = scoredMarks;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }
}
