/*
 * Holds the server URLs the SDK calls, each built when an instance is constructed by joining a
 * host from AppConfig with a relative path. getInstance hands out one cached instance and builds a
 * new one whenever the combined host key differs from the key recorded at construction. Most URLs
 * use SMART_HOST, bindTokenUrl uses PUSH_HOST and the two self-media URLs use HOST. Field
 * initializers run in textual order and Java rejects forward references in them, so each URL field
 * must be declared after the path and host fields it joins.
 */
package com.alnedex.datasdk;

import com.alnedex.core.config.AppConfig;
import com.alnedex.core.log.CommonLog;

public class ApiEndpoints {

    /**
     * The cached instance; getInstance replaces it when the hosts change.
     */
    static ApiEndpoints instance;

    /**
     * Read once per instance, so it keeps the host that was current at construction.
     */
    String smartHost = AppConfig.SMART_HOST;
    public String reportUrl = smartHost + "gate/report";

    /**
     * Private so instances come only from getInstance; every URL field is already filled by its
     * initializer before this body runs.
     */
    private ApiEndpoints() {
        if (CommonLog.isDebug) {
        }
    }

    /**
     * Creates the instance on the first call and again after AppConfig.switchServer changed the
     * hosts, since every URL is concatenated when it is built.
     */
    public static ApiEndpoints getInstance() {
        // For example, if SMART_HOST changes after the first call, hostKey no longer equals
        // builtFor, so a fresh instance is built with the new host.
        if (instance == null || !hostKey().equals(instance.builtFor)) {
            instance = new ApiEndpoints();
        }
        return instance;
    }

    /**
     * The host key current at construction, compared by getInstance to spot a host switch.
     */
    String builtFor = hostKey();

    private static String hostKey() {
        // The separator keeps the three hosts apart, so that "a" + "bc" and "ab" + "c" do not give
        // the same key unless a host contains "|".
        return AppConfig.HOST + "|" + AppConfig.PUSH_HOST + "|" + AppConfig.SMART_HOST;
    }

    /**
     * Same value as smartHost; almost all URLs below are built on this field.
     */
    String smartApiBase = AppConfig.SMART_HOST;

    /**
     * Used only for bindTokenUrl.
     */
    String pushHost = AppConfig.PUSH_HOST;

    String getUidPath = "gate/getuid";

    String infoListPath = "gate/info/list";
    String searchNewsPath = "gateweb/search/news";
    String searchSuggestPath = "gateweb/search/wordsuggest";
    String infoDetailPath = "gate/info/detail";
    String infoRelevantPath = "gate/info/relevant";

    String allChannelPath = "gateweb/profile/getAllChannel";
    String userChannelPath = "gateweb/profile/getUserChannel";
    String allVideoChannelPath = "gateweb/profile/getAllVideoChannel";

    String updateChannelPath = "gateweb/profile/updateChannel";

    String upgradePath = "gateweb/profile/upgrade";
    String thumbPath = "gateweb/user/info/thumb";

    String bindTokenPath = "gateweb/push/bindtoken";
    String adConfigPath = "gateweb/profile/adconfig";

    String queryCommentByPagePath = "gateweb/comment/queryCommentByPage";
    String queryHotCommentPath = "gateweb/comment/queryHotComment";
    String addCommentPath = "gateweb/comment/addComment";
    String updCommentPath = "gateweb/comment/updComment";
    String batchUpdCommentPath = "gateweb/comment/batchUpdComment";
    String selfMediaAccountPath = "gateweb/info/querySelfMediaAccount";
    String selfMediaContentsPath = "gateweb/info/querySelfmediaContents";

    String switchPath = "gateweb/profile/getSwitch";

    String noInterestPath = "gateweb/usercenter/noInterest";

    String articleBallotStatisticsPath = "gateweb/comment/articleBallotStatistics";

    String articlePollPath = "gateweb/comment/articlePoll";

    String interestConfigPath = "gateweb/profile/interestconfig";
    String interestPath = "gateweb/usercenter/interest";
    String incrConfigPath = "gateweb/profile/incrConfig";

    /**
     * The paths have no leading slash, so each URL is well formed only if the host value ends with
     * one.
     */
    String getUidUrl = smartApiBase + getUidPath;

    String infoListUrl = smartApiBase + infoListPath;
    String searchNewsUrl = smartApiBase + searchNewsPath;
    String searchSuggestUrl = smartApiBase + searchSuggestPath;
    String infoDetailUrl = smartApiBase + infoDetailPath;
    String infoRelevantUrl = smartApiBase + infoRelevantPath;

    String allChannelUrl = smartApiBase + allChannelPath;
    String userChannelUrl = smartApiBase + userChannelPath;
    String allVideoChannelUrl = smartApiBase + allVideoChannelPath;

    String updateChannelUrl = smartApiBase + updateChannelPath;

    String thumbUrl = smartApiBase + thumbPath;
    String upgradeUrl = smartApiBase + upgradePath;

    /**
     * The only URL sent to the push host rather than the smart host.
     */
    String bindTokenUrl = pushHost + bindTokenPath;
    String adConfigUrl = smartApiBase + adConfigPath;

    String queryCommentByPageUrl = smartApiBase + queryCommentByPagePath;
    String queryHotCommentUrl = smartApiBase + queryHotCommentPath;
    String addCommentUrl = smartApiBase + addCommentPath;
    String updCommentUrl = smartApiBase + updCommentPath;
    String batchUpdCommentUrl = smartApiBase + batchUpdCommentPath;

    /**
     * Built on AppConfig.HOST directly, so these two follow HOST, not SMART_HOST.
     */
    String selfMediaAccountUrl = AppConfig.HOST + selfMediaAccountPath;
    String selfMediaContentsUrl = AppConfig.HOST + selfMediaContentsPath;

    String switchUrl = smartApiBase + switchPath;
    /**
     * 不感兴趣主题
     */
    String noInterestUrl = smartApiBase + noInterestPath;

    /**
     * 投票结果统计
     */
    String articleBallotStatisticsUrl = smartApiBase + articleBallotStatisticsPath;
    /**
     * 投票
     */
    String articlePollUrl = smartApiBase + articlePollPath;
    /**
     * Interest configuration, distinct from interestUrl below, which sends the user's interests.
     */
    String interestConfigUrl = smartApiBase + interestConfigPath;
    /**
     * 申请兴趣配置
     */
    String interestUrl = smartApiBase + interestPath;
    String incrConfigUrl = smartApiBase + incrConfigPath;




    /**
     * Favourites paths: add one, cancel one, cancel several and fetch the list.
     */
    String collectPath = "gateweb/usercenter/collect";
    String cancelCollectPath = "gateweb/usercenter/cancelCollect";
    String cancelCollectBatchPath = "gateweb/usercenter/cancelCollectBatch";
    String collectListPath = "gateweb/usercenter/getCollectList";

    String collectUrl = smartApiBase + collectPath;
    String cancelCollectUrl = smartApiBase + cancelCollectPath;
    String cancelCollectBatchUrl = smartApiBase + cancelCollectBatchPath;
    String collectListUrl = smartApiBase + collectListPath;

    String loginPath = "gateweb/usercenter/login";
    String logoutPath = "gateweb/usercenter/logout";
    String openScreenAdPath = "gateweb/profile/openScreenAd";

    String loginUrl = smartApiBase + loginPath;
    String logoutUrl = smartApiBase + logoutPath;
    String openScreenAdUrl = smartApiBase + openScreenAdPath;

    String subscribeListPath = "gateweb/usercenter/subscribeList";
    String subSourceInfoPath = "gateweb/info/querySubSourceInfo";
    String subSourceContentListPath = "gateweb/info/querySubSourceContentList";
    String subscribePath = "gateweb/usercenter/subscribe";
    /**
     * Subscription URLs, three built here and subscribeUrl after them.
     */
    String subscribeListUrl = smartApiBase + subscribeListPath;
    String subSourceInfoUrl = smartApiBase + subSourceInfoPath;
    String subSourceContentListUrl = smartApiBase + subSourceContentListPath;

    String subscribeUrl = smartApiBase + subscribePath;


    String weatherPath = "gateweb/profile/weather";
    /**
     * Like the other profile endpoints, built on the smart host.
     */
    String weatherUrl = smartApiBase + weatherPath;

    String feedbackPath = "gateweb/usercenter/feedback";
    /**
     * Built on the smart host under the user-centre path.
     */
    String feedbackUrl = smartApiBase + feedbackPath;


}
