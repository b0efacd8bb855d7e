package co.valmera.app.data.model.batchV2;

import java.util.ArrayList;

/**
 * A tutor's batches, a page at a time.
 */
public class BatchesListingModel {

    /** A batch in the list. */
    public static class BatchNew {

        private String batchCode;
        private String batchName;
        private String courseName;

        public String getBatchCode() {
            return batchCode;
        }

        public String getBatchName() {
            return batchName;
        }

        public String getCourseName() {
            return courseName;
        }
    }

    /** A page of batches, the counts of all that match and whether more pages follow. */
    public static class TotalBatchesNew {

        private ArrayList<BatchNew> batchList;
        private Integer totalBatchesCount;
        private Integer archivedBatchesCount;
        private boolean hasNextPage;

        public ArrayList<BatchNew> getBatchList() {
            return batchList;
        }

        public Integer getTotalBatchesCount() {
            return totalBatchesCount;
        }

        public Integer getArchivedBatchesCount() {
            return archivedBatchesCount;
        }

        public boolean hasNextPage() {
            return hasNextPage;
        }
    }
}
