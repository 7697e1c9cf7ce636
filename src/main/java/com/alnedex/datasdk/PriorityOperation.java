/*
 * Defines work items for OperationThread's priority queue. A higher getPriority value runs first,
 * and equal priorities run in enqueue order. The subclasses insert or delete stored report data
 * through ReportDataStore.Dao, or pass a stored record to UploadScheduler.resend.
 */
package com.alnedex.datasdk;

import android.support.annotation.NonNull;

import com.util.log.DebugLog;

import java.util.List;

abstract class PriorityOperation implements Comparable {

    /**
     * Must be set, which OperationThread.enqueue does, before any comparison.
     */
    private Integer sequence; // 序号

    public final void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int compareOperation(@NonNull PriorityOperation another) {
        int grade = getPriority() - another.getPriority();
        // Negating the difference puts the higher priority first; for example, priority 3 against
        // 2 gives -1. On a tie the smaller sequence wins, so sequence 5 runs before 9.
        return grade == 0 ? sequence - another.sequence : -grade;
    }

    @Override
    public int compareTo(@NonNull Object another) {
        return compareOperation((PriorityOperation) another);
    }

    abstract void execute();

    protected int getPriority() {
        // Default priority. None of the subclasses shown override it, so they are ordered by
        // sequence alone.
        return 2;
    }

    static class InsertReportOperation extends PriorityOperation {

        private ReportData reportData;

        InsertReportOperation(ReportData reportData) {
            this.reportData = reportData;
        }

        @Override
        public int compareTo(@NonNull Object another) {
            // Gives the same ordering as the base compareTo.
            return super.compareOperation((PriorityOperation) another);
        }

        @Override
        public void execute() {
            ReportDataStore.Dao.getInstance().insert(reportData);
        }

        @Override
        public String toString() {
            return "InsertReportDataOperation{" +
                    "reportData=" + reportData +
                    '}';
        }
    }

    static class DeleteReportOperation extends PriorityOperation {

        private ReportData reportData;

        @Override
        public int compareTo(@NonNull Object another) {
            return super.compareOperation((PriorityOperation) another);
        }

        DeleteReportOperation(ReportData reportData) {
            this.reportData = reportData;
        }

        @Override
        public void execute() {
            ReportDataStore.Dao.getInstance().delete(reportData);

        }

        @Override
        public String toString() {
            return "DeleteReportDataOperation{" +
                    "reportData=" + reportData +
                    '}';
        }
    }

    static class RetryReportOperation extends PriorityOperation {

        @Override
        public int compareTo(@NonNull Object another) {
            return super.compareOperation((PriorityOperation) another);
        }


        @Override
        void execute() {
            DebugLog.log("DataSDK", "查询上报失败缓存");
            // 数据库查询
            List<ReportData> list = ReportDataStore.Dao.getInstance().queryLatest(1);
            // Only the first record returned is resent on each run.
            if (list.size() > 0) {
                DebugLog.log("DataSDK", "重传最近失败的一次上报");
                UploadScheduler.getInstance().resend(list.get(0));
            } else {
                DebugLog.log("DataSDK", "上报失败缓存为空");
            }
        }
    }
}
