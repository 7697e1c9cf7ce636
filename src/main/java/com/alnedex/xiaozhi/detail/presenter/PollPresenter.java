/*
 * Loads and posts the reader's attitude vote for an article. loadArticlePoll returns the Poll
 * given at construction when it already holds pollModels. Otherwise it fetches the ballots, fills
 * pollModels and passes the Poll to NewsDetailView. A vote is not sent at once: setPendingReport
 * stores it, and reportPendingPoll later posts it, saves it locally and then clears the context.
 * Every response handler checks that context is a live Activity, so replies arriving after
 * reportPendingPoll are only logged.
 */
package com.alnedex.xiaozhi.detail.presenter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.StringUtils;
import com.alnedex.datasdk.DataApi;
import com.alnedex.datasdk.DataCallback;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.xiaozhi.common.PollDataStore;
import com.alnedex.xiaozhi.detail.model.NewsDetailPollModel;
import com.alnedex.xiaozhi.detail.model.NewsDetailView;
import com.alnedex.xiaozhi.detail.model.Poll;

import org.json.JSONException;
import org.json.JSONObject;

public class PollPresenter {
    // 日志工具
    private CommonLog logger;

    /**上下文对象*/
    public Context context = null;

    // 新闻信息对象
    public FlowNewsinfo newsinfo = null;

    /**新闻表态数据*/
    private Poll poll = null;

    /** 新闻正文表态 */
    private String pendingAbId = null;
    /**
     * Held together with pendingAbId until reportPendingPoll saves them through PollDataStore.
     */
    private String reportContentId;//暂存的上报参数
    private int reportChoice;//选项、表态

    private NewsDetailView callback;

    /**
     *构造函数
     */
    public PollPresenter(Context context, FlowNewsinfo pNewsinfo, Poll pPoll, NewsDetailView pCallback) {
        this.context = context;
        this.newsinfo = pNewsinfo;
        poll = pPoll;
        callback = pCallback;
        logger = LogFactory.createLog();
    }

    // 执行正文表态动作
    public void reportPendingPoll() {
        // Nothing is posted or saved when no abId is pending, but context is cleared either way.
        if (StringUtils.isNotEmpty(pendingAbId)) {
            Log.i("@@", pendingAbId + "     返回上报心情   " + reportContentId + "   " + reportChoice + "      PollPresenter");
            postPoll(pendingAbId);
            // Saving runs before context is cleared because PollDataStore is given the context.
            // The postPoll reply then finds context null and is only logged.
            PollDataStore.savePollData(context, reportContentId, reportChoice);
        }
        context = null;
    }

    /**
     * 加载文章表态数据
     */
    public void loadArticlePoll() {
        // A cached poll needs both the Poll and its pollModels; a Poll with null pollModels is
        // refilled by the request.
        if (poll != null && poll.pollModels != null) {
            if (callback != null) {
                callback.onPollLoaded(poll);
            }
        } else {
            // The request is keyed by content_id and by content_type as a string.
            DataApi.deleteByPair(newsinfo.content_id, String.valueOf(newsinfo.content_type), new DataCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    boolean isActDestroy = true;

                    /**判断Activity是否被销毁*/
                    if (context != null) {
                        Activity mAct = (Activity) context;
                        if (!mAct.isFinishing()) {
                            isActDestroy = false;
                        }
                    }

                    logger.i("\n" + "Activity " + (isActDestroy == true ? "Destroy" : " Active") + " PollPresenter.getArticlePoll onSuccess: " + (response == null ? "null" : response.toString()));

                    /**如果Activity不被销毁，执行下面的方法*/
                    if (!isActDestroy) {

                        // A response without data, or data without ballots, goes through this
                        // callback's own onFail, which checks the activity again and passes null
                        // to the view.
                        if (!response.has("data")) {
                            onFail("No data. Response = " + response);
                            return;
                        }

                        try {
                            JSONObject dataJson = response.getJSONObject("data");
                            if (!dataJson.has("ballots")) {
                                onFail("No ballots. Response = " + response);
                                return;
                            }

                            // The parsed list replaces pollModels on the Poll given at
                            // construction. If parsing throws, the error is logged and the Poll is
                            // still delivered with its old pollModels.
                            poll.pollModels = NewsDetailPollModel.listFromJson(dataJson.getJSONArray("ballots"));
                            logger.d("详情页态度数据：\n" + poll.pollModels);
                        } catch (JSONException e) {
                            logger.e("解析详情页表态数据出错:\n");
                        }

                        if (callback != null) {
                            callback.onPollLoaded(poll);
                        }
                    }
                }

                @Override
                public void onFail(String paramString) {

                    boolean isActDestroy = true;

                    /**判断Activity是否被销毁*/
                    if (context != null) {
                        Activity mAct = (Activity) context;
                        if (!mAct.isFinishing()) {
                            isActDestroy = false;
                        }
                    }

                    logger.i("\n" + "Activity " + (isActDestroy == true ? "Destroy" : " Active") + " PollPresenter.getArticlePoll onFail: " + (paramString == null ? "null" : paramString));

                    /**如果Activity不被销毁，执行下面的方法*/
                    if (!isActDestroy) {
                        if (callback != null) {
                            // A failure reaches the view as a null Poll.
                            callback.onPollLoaded((Poll) null);
                        }
                    }

                }

                @Override
                public void onComplete() {

                }
            });

        }
    }

    public void postPoll(String abtId) {
        logger.i("postPollData() - 发表态度： abId =" + abtId);
        // Posts abtId for the article. Both handlers only log, so a failed vote is neither retried
        // nor shown.
        DataApi.requestTriple(newsinfo.content_id, String.valueOf(newsinfo.content_type), abtId, new DataCallback() {

            @Override
            public void onSuccess(JSONObject paramJSONObject) {

                boolean isActDestroy = true;

                /**判断Activity是否被销毁*/
                if(context != null){
                    Activity mAct = (Activity) context;
                    if(!mAct.isFinishing()){
                        isActDestroy = false;
                    }
                }

                logger.i("\n"+"Activity "+(isActDestroy==true?"Destroy":" Active")+" PollPresenter.postPollData onSuccess: " + (paramJSONObject==null ? "null" : paramJSONObject.toString()));

            }

            @Override
            public void onFail(String paramString) {

                boolean isActDestroy = true;

                /**判断Activity是否被销毁*/
                if(context != null){
                    Activity mAct = (Activity) context;
                    if(!mAct.isFinishing()){
                        isActDestroy = false;
                    }
                }

                logger.i("\n"+"Activity "+(isActDestroy==true?"Destroy":" Active")+" PollPresenter.postPollData onFail: " + (paramString==null ? "null" : paramString));

            }

            @Override
            public void onComplete() {

            }
        });
    }

    //暂存待上报的表态数据
    public void setPendingReport(String abId,String contentId,int choice) {
        // A later call replaces the stored vote, so only the last one set before reportPendingPoll
        // is sent.
        pendingAbId = abId;
        reportContentId = contentId;
        reportChoice = choice;
    }
}
