/*
 * A tag-counted singleton that forwards comment requests to AgreeMentImplVolley: listing the
 * user's comments, posting, liking, reporting, and fetching hot, newest or all comments for a
 * content item. The tag passed to request methods is also what unRegister uses to cancel pending
 * VolleyHttp requests before Manager drops the tag. Once no tags remain, release closes the HTTP
 * layer and clears the singleton.
 */
package com.alnedex.se;

import android.content.Context;

import com.alnedex.core.utils.StringUtils;
import com.alnedex.se.callback.DownloadCallback;
import com.alnedex.se.config.Result;
import com.alnedex.se.http.AgreeMentImplVolley;
import com.alnedex.se.model.action.ReturnComment;
import com.alnedex.se.model.setting.Comment;
import com.alnedex.se.model.setting.MyComment;
import com.alnedex.se.networkrequest.VolleyHttp;

import java.util.List;

public class CommentManager extends Manager {

    private static CommentManager instance = null;

    /**
     * Only the first call's context is kept; every call registers its tag.
     */
    public static synchronized CommentManager getInstance(Context context, String tag) {
        if (instance == null) {
            instance = new CommentManager(context);
        }
        instance.register(tag);
        return instance;
    }

    private Context mcontext = null;

    private CommentManager(Context context) {
        mcontext = context;
    }

    /**
     * page is passed through unchanged; its meaning is defined by getMyComment.
     */
    public void getAllMyComment(int page,DownloadCallback<List<MyComment>> callback,String tag) {
        AgreeMentImplVolley.getInstance(mcontext).getMyComment(page,callback,tag);
    }

    /**
     * 发表评论
     *
     * @param contentId  内容Id
     * @param contentType  内容类型
     * @param commContent  评论
     * @param callback
     * @param tag
     */
    public void updateComment(long contentId,int contentType,String commContent, DownloadCallback<ReturnComment> callback,String tag) {
        AgreeMentImplVolley.getInstance(mcontext).updateComm(callback,contentId,contentType,commContent,tag);
    }


    /**
     * 点赞评论
     *
     * @param commId  评论ID
     * @param commLike  点赞参数
     * @param userID  操作用户ID
     * @param callback
     */
    public void updatePraise(long commId, int commLike,long userID,DownloadCallback<Result> callback) {
        AgreeMentImplVolley.getInstance(mcontext).updatePraise(callback,commId,commLike,userID);
    }


    /**
     * 举报评论
     */
    public void updateReport(String userId,int contentID,String reportID,int type, DownloadCallback<Result> callback,String tag) {
        // Invalid input throws RuntimeException on the caller's thread instead of reaching the
        // callback, so callers must check userId and reportID before calling.
        if (StringUtils.isEmpty(userId)) {
            throw new RuntimeException("id can not be null");
        }
        if (StringUtils.isEmpty(reportID)) {
            throw new RuntimeException("commId can not be null");
        }
        AgreeMentImplVolley.getInstance(mcontext).updateCommentReport(callback,userId,contentID,reportID,type,tag);
    }


    /**
     * 获取热门评论
     *
     * @param contentId  内容ID
     * @param callback
     * @param tag
     */
    public void getHotComments(String contentId,DownloadCallback<List<Comment>> callback,String tag){
        // Offset is fixed at 1 and the last argument is 1, which is the same request
        // getAllComments sends for offset 1.
        AgreeMentImplVolley.getInstance(mcontext).getComm(callback,contentId,1,1,tag);
    }


    /**
     * 获取最新评论
     *
     * @param contentId  内容ID
     * @param offset  分页偏置
     * @param callback
     * @param tag
     */
    public void getNewsComments(String contentId,int offset, DownloadCallback<List<Comment>> callback,String tag){
        // Differs from getAllComments only in the last argument, 2 instead of 1.
        AgreeMentImplVolley.getInstance(mcontext).getComm(callback,contentId,offset,2,tag);
    }

    /**
     * 获取所有评论
     *
     * @param contentId  内容ID
     * @param offset  分页偏置
     * @param callback
     * @param tag
     */
    public void getAllComments(String contentId,int offset, DownloadCallback<List<Comment>> callback,String tag){
        AgreeMentImplVolley.getInstance(mcontext).getComm(callback,contentId,offset,1,tag);
    }



    @Override
    public void unRegister(String tag) {
        // Cancels requests made with this tag before super.unRegister can trigger release and null
        // mcontext.
        if (VolleyHttp.newInstance(mcontext) != null) {
            VolleyHttp.newInstance(mcontext).cancelAll(tag);
        }
        super.unRegister(tag);
    }

    @Override
    protected void release() {
        // Closes the VolleyHttp reached through AgreeMentImplVolley; the static instance is then
        // cleared so getInstance builds a fresh manager.
        if (AgreeMentImplVolley.getInstance(mcontext) != null) {
            AgreeMentImplVolley.getInstance(mcontext).getVolleyHttp().release();
        }
        instance = null;
        mcontext = null;
        log.i("CommentManager release");

    }

}
