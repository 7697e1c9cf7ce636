package com.alnedex.datasdk;

/**
 * One report upload (a JSON array of events) kept in ReportDataStore after it failed.
 */
class ReportData {
    long id;
    final String data;

    ReportData(long id, String data) {
        this.id = id;
        this.data = data;
    }

    @Override
    public String toString() {
        return "ReportData{id=" + id + ", data=" + data + '}';
    }
}
