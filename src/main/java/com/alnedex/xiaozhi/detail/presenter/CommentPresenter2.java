/*
 * Posts a reply to a news comment and shows the updated comment list. showReplyDialog records the
 * comment being answered and opens a reply dialog whose submit goes to sendComment. On a server
 * success, addCommentLocally builds the new entry, puts it first in comments, and showComments
 * rebinds a fresh adapter through detailPresenter. Praise clicks from that adapter come back to
 * onPraiseClick, which updates the comment's counters and commentStatusMap. The context is cast to
 * Activity, to CommentAdapter.OnCommentClickListener and to DialogInterface.OnCancelListener, so
 * it must be all three.
 */
package com.alnedex.xiaozhi.detail.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.ToastUtils;
import com.alnedex.datasdk.DataApi;
import com.alnedex.datasdk.DataCallback;
import com.alnedex.hotoday.R;
import com.alnedex.model.detail.NewsDetailComment;
import com.alnedex.se.PiAccountManager;
import com.alnedex.se.config.MustParam;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.se.model.user.User;
import com.alnedex.xiaozhi.detail.DetailMarker;
import com.alnedex.xiaozhi.detail.DetailPresenter;
import com.alnedex.xiaozhi.detail.adapter.CommentAdapter;
import com.alnedex.xiaozhi.detail.ui.view.CommentDialog;
import com.alnedex.xiaozhi.detail.ui.view.CommentReplyDialog;
import com.alnedex.xiaozhi.setting.UserMessageActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter类：评论，评论数据管理
 */
public class CommentPresenter2 implements CommentAdapter.OnPraiseListener{
    // 日志工具
    private CommonLog logger = LogFactory.createLog();
    private String tag = "CommDialogPresenter";

    // 上下文对象
    private Context context = null;

    // detailPresenter
    private DetailPresenter detailPresenter = null;

    // 新闻信息对象
    private FlowNewsinfo newsinfo = null;

    // 评论对话框回调对象
    private CommentDialog.Builder commentDialogListener = null;

    // 评论对话框对象
    private CommentDialog commentDialog = null;

    // 评论回复对话框回调对象
    public CommentReplyDialog.ReplyDialogBuilder replyDialogListener = null;

    // 评论回复对话框
    private CommentReplyDialog replyDialog = null;

    private PiAccountManager accountManager = null;

    private CommentAdapter adapter = null;

    //当前正在回复的评论数据
    private NewsDetailComment replyTarget;

    // 评论数据
    private List<NewsDetailComment> comments = new ArrayList<NewsDetailComment>();

    private List<NewsDetailComment> pendingComments = null;

    private CommentAdapter commentAdapter = null;

    private int pageNumber = 1;

    private boolean isRefreshing = false;
    private boolean isLoadingMore = false;

    private boolean isSending = false;

    private boolean isDestroyed = false;

    private int commentCount = 0;

    public interface CommentAddedListener {
        void onCommentAdded(NewsDetailComment comment);
    }

    /**
     * Notified in addCommentLocally with each new entry, before that entry is inserted into
     * comments.
     */
    public CommentAddedListener commentListener;

    /** 赞与踩的状态 */
    private HashMap<String,Integer> commentStatusMap;

    private DetailMarker detailCallback;

    /**
     * 构造函数
     */
    public CommentPresenter2(Context context, DetailPresenter presenter, FlowNewsinfo newsinfo, DetailMarker callback) {
        this.context = context;
        this.detailPresenter = presenter;
        this.newsinfo = newsinfo;
        this.detailCallback = callback;
        commentStatusMap = new HashMap<String,Integer>();
    }

    // 显示评论列表
    private void showComments(List<NewsDetailComment> newComments) {
        // A new adapter is created on every call rather than refreshing the old one, and
        // detailPresenter is hidden before it is bound to it. The context cast below throws
        // ClassCastException unless the context implements OnCommentClickListener.
        commentAdapter = new CommentAdapter(context, newsinfo, tag);
        commentAdapter.setOnPraiseListener(this);
        commentAdapter.setComments(newComments);
        commentAdapter.setOnCommentClickListener((CommentAdapter.OnCommentClickListener) context);
        commentAdapter.notifyDataSetChanged();
        if(detailPresenter != null) {
            detailPresenter.hide();
            detailPresenter.bind(commentAdapter);
        }
    }

    /**
     * 显示评论回复对话框
     */
    public void showReplyDialog(final NewsDetailComment data) {
        // Stored so that sendComment and addCommentLocally know which comment the reply answers.
        replyTarget = data;
        replyDialogListener = new CommentReplyDialog.ReplyDialogBuilder(this.context,
                new CommentReplyDialog.ReplyDialogBuilder.OnSubmitListener() {
                    @Override
                    public void onSubmit(String content) {
                        sendComment(content);
                    }
                });
        replyDialog = replyDialogListener.show(data);
        // The context is cast to DialogInterface.OnCancelListener, so cancelling the dialog is
        // handled by the hosting screen.
        replyDialog.setOnCancelListener((DialogInterface.OnCancelListener) this.context);
        if(replyDialog != null){
            replyDialog.show();
        }
        replyDialogListener.showKeyboard();
    }


    /**
     * 发送评论内容
     */
    private void sendComment(final String content) {
        // Nothing is sent when newsinfo is null. The request carries replyTarget's nickname and
        // the locally stored token, so showReplyDialog must have set replyTarget before a submit
        // arrives.
        if(newsinfo != null){
            DataApi.requestQuint(newsinfo.content_id, "1", content, replyTarget.nickname, MustParam.getInstance(context).getLocalToken(), new DataCallback() {
                @Override
                public void onSuccess(JSONObject paramJSONObject) {
                    // 判断Activity是否被销毁
                    if(context != null && !((Activity) context).isFinishing() && detailPresenter != null){
                        try {
                            JSONObject dataJsonObject = paramJSONObject.optJSONObject("data");
                            if (dataJsonObject != null) {
                                // Inside UserMessageActivity a success changes nothing on screen
                                // and shows no toast. Elsewhere, the server's commId and userName
                                // go into the local entry, the detail view is shown again and the
                                // server's msg is toasted.
                                if (!(context instanceof UserMessageActivity)) {
                                    addCommentLocally(content, dataJsonObject.getString("commId"),dataJsonObject.getString("userName"));
                                    detailPresenter.show();

                                    LogFactory.createLog().i("评论成功msg : " + paramJSONObject.optString("msg"));
                                    ToastUtils.showShort(context.getApplicationContext(), paramJSONObject.optString("msg"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else{
                        logger.e("This activity is Distory !!!");
                    }
                }

                @Override
                public void onFail(String paramString) {
                    // 判断Activity是否被销毁
                    if(context != null && !((Activity) context).isFinishing()){
                        logger.i("comment update is failture");

                        try {
                            // The failure text is read as JSON for its msg field; when it is not
                            // valid JSON, the generic timeout string is shown instead.
                            JSONObject js = new JSONObject(paramString);
                            String msg = js.optString("msg");

                            LogFactory.createLog().i("评论失败msg : " + msg);
                            ToastUtils.showShort(context.getApplicationContext(), msg);
                        } catch (JSONException e) {

                            e.printStackTrace();
                            ToastUtils.showShort(context.getApplicationContext(), context.getResources().getString(R.string.timeout));
                        }
                    }else{
                        logger.e("This activity is Distory !!!");
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * 加本地评论列表
     * @param content 评论内容
     * @param nickName 服务器返回的评论ID
     * @param replyName 服务器返回的用户名
     */
    public void addCommentLocally(String content,String nickName,String replyName) {
        // Builds the new comment from the signed-in user, or from a default name when nobody is
        // signed in; a non-empty replyName from the server then replaces that name in userIcon. It
        // is marked liked, with zero replies and the current time. sendComment passes the server's
        // commId as nickName and its userName as replyName.
        NewsDetailComment comment = new NewsDetailComment();
        accountManager = PiAccountManager.getInstance(context.getApplicationContext(), tag);
        User user = accountManager.getUser();
        if(user != null) {
            comment.userIcon = user.nickName;
            comment.language = user.headurl;
            comment.userName = user.userid;
        } else {
            comment.userIcon = context.getString(R.string.news_detail_nick_name);
        }
        if(!TextUtils.isEmpty(replyName)) {
            comment.userIcon = replyName;
        }
        comment.nickname=nickName;
        comment.content = content;
        comment.createTime = System.currentTimeMillis();
        comment.replyCount =0;
        comment.isTop = false;
        comment.liked = true;
        if (commentListener != null) {
            commentListener.onCommentAdded(comment);
        }
        if (comments == null) {
            comments = new ArrayList<NewsDetailComment>();
        }

        // New entries always go to position 0 so they show first. When replying, a wrapper copies
        // the answered comment, takes nickName as its own, and holds the new comment as its only
        // sub-comment. For example, replying to A inserts a copy of A whose subComments is [new
        // reply].
        int index = 0;
        if (null != replyTarget) {
            NewsDetailComment tempComment = new NewsDetailComment();
            tempComment.nickname = nickName;
            tempComment.userIcon = replyTarget.userIcon;
            tempComment.language = replyTarget.language;
            tempComment.userName = replyTarget.userName;
            tempComment.content = replyTarget.content;
            tempComment.createTime = System.currentTimeMillis();
            tempComment.replyCount = 0;
            tempComment.isTop = false;
            ArrayList<NewsDetailComment> subComments = new ArrayList<NewsDetailComment>();
            subComments.add(comment);
            tempComment.subComments = subComments;
            comments.add(index, tempComment);
        } else {
            comments.add(index, comment);
        }
        showComments(comments);
        detailPresenter.release();
    }


    /**
     * 评论点赞状态变化
     */
    @Override
    public void onPraiseClick(NewsDetailComment comment,boolean liked) {
        // A score of -1 marks an unset state, and the score is first derived from isTop: 1 when
        // isTop is true, else 0.
        if(comment.score==-1){
            comment.score = comment.isTop?1:0;
        }
        comment.isTop = liked;
        // Liking records the score in commentStatusMap under the comment's nickname unless the
        // score is 1, and raises replyCount. Unliking drops the entry and lowers replyCount, never
        // below 0. Example: score -1, isTop false, replyCount 3 and liked true give score 0, isTop
        // true, a map entry of 0 and replyCount 4; unliking then brings replyCount back to 3.
        if(liked) {
            if(comment.score != 1) {
                commentStatusMap.put(comment.nickname, comment.score);
            }
            comment.replyCount++;
        } else {
            commentStatusMap.remove(comment.nickname);
            comment.replyCount = Math.max(0, comment.replyCount - 1);
        }
    }

}
