package com.alnedex.xiaozhi.detail.model;

import com.alnedex.model.detail.NewsDetailComment;
import com.alnedex.se.model.flownew.FlowNewsinfo;

import java.util.ArrayList;
import java.util.List;

public interface NewsDetailView {
        void onNewsDetailLoaded(FlowNewsinfo newsinfo);
        /**
         * Top comments and regular comments arrive as separate lists, with the total count and
         * the presenter's noMore flag.
         */
        void onCommentDataLoaded(List<NewsDetailComment> comment_topList, List<NewsDetailComment> commentList, int total, boolean noMore);
        void onRelevantNewsLoaded(ArrayList<FlowNewsinfo> relatedNews);
        void onPollLoaded(Poll poll);
    }
