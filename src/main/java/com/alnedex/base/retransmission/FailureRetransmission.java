package com.alnedex.base.retransmission;

/** One failed request kept for re-sending (a POST_FAIL_DATA row). */
public class FailureRetransmission {
    public String typeId;
    public String url;
    /** the request's params as JSON text */
    public String params;
    /** re-send attempts so far */
    public int times;
}
