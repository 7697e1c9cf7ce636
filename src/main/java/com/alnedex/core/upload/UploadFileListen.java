package com.alnedex.core.upload;

/**
 * Upload callbacks; process -1 with total 100 marks a failed or stopped upload.
 */
public interface UploadFileListen {
    public void uploadFileResult(String strID, int responseCode, String body);

    public void uploadFileResult(String strID, String body);

    /**
     * @param total	总大小
     * @param process	进度(成功的大小)
     */
    public void uploadFileProcess(String strID, int total, int process);

    /**
     * @param process	进度(成功的百分比%)
     */
    public void uploadFileProcess(String strID, int process);
}
