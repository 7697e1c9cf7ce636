/*
 * Exception whose shared static instances act as the SDK's error codes: 1000s and 2000s for
 * loading and server failures, 3000s for setup and ad-event failures. The shown code throws and
 * logs these shared instances rather than building new ones.
 */
package com.talbenix.sdk;

/**
 * Error class for Talbenix Ads.
 */
public class TalbenixError extends Exception {
  public static final TalbenixError NETWORK_ERROR = new TalbenixError(1000, "Network Error");
  public static final TalbenixError NO_FILL = new TalbenixError(1001, "No Fill");
  public static final TalbenixError LOAD_TOO_FREQUENTLY =
          new TalbenixError(1002, "Ad was re-loaded too frequently");
  public static final TalbenixError SERVER_ERROR = new TalbenixError(2000, "Server Error");
  public static final TalbenixError INTERNAL_ERROR = new TalbenixError(2001, "Internal Error");
  public static final TalbenixError MISSING_PROPERTIES = new TalbenixError(
          2002, "Native ad failed to load due to missing properties");


  /**
   * Stays 0 when built with the message-only constructor, which drops the code prefix from
   * getMessage.
   */
  public int errorCode;
  public String error;

  public TalbenixError(int errorCode, String error) {
    super(error);
    this.error = error;
    this.errorCode = errorCode;
  }

  public TalbenixError(String error) {
    super(error);
    this.error = error;
  }

  @Override
  public String getMessage() {
    // Only a positive code is prefixed: NO_FILL gives "1001,No Fill", while a message-only error
    // gives just its message.
    if (errorCode > 0)
      return errorCode + "," + super.getMessage();
    return super.getMessage();
  }

  @Override
  public String toString() {
    // Returns only the bare message, without the class name or the code prefix that getMessage
    // adds.
    return error;
  }

  /**
   * 找不到androidid
   */
  public static final TalbenixError NO_ANDROIDID_ERROR = new TalbenixError(3000, "androidid get null");
  /**
   * 没有找到appKey
   */
  public static final TalbenixError APP_KEY_ERROR = new TalbenixError(3001, "checkout appKey fail");
  /**
   * 初始化尚未完成
   */
  public static final TalbenixError CONFIG_ERROR = new TalbenixError(3002, "init has not complete");
  /**
   * 广告请求频次太高
   */
  public static final TalbenixError AD_FEQ_ERROR = new TalbenixError(3003, "ad load too freq");
  /**
   * 客户端访问点击链接失败
   */
  public static final TalbenixError CLICK_URL_ERROR = new TalbenixError(3005, "click url fail");
  /**
   * 广告展示错误
   */
  public static final TalbenixError AD_IMPL_ERROR = new TalbenixError(3006,"ad impl error");
  /**
   * 广告点击错误
   */
  public static final TalbenixError AD_CLICK_ERROR = new TalbenixError(3007,"ad click error");
  /**
   * 当前无广告
   */
  public static final TalbenixError NO_AD_ERROR = new TalbenixError(3008,"no ad now");
}
