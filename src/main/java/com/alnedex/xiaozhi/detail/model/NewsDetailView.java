package com.alnedex.xiaozhi.detail.model;

import com.alnedex.model.detail.NewsDetailComment;
import com.alnedex.se.model.flownew.FlowNewsinfo;

import java.util.ArrayList;
import java.util.List;

public interface NewsDetailView {
        void showNewsInfo(FlowNewsinfo newsinfo);
        /**
         * Top comments and regular comments arrive as separate lists, with the page number and
         * whether another page exists.
         */
        void showComments(List<NewsDetailComment> comment_topList, List<NewsDetailComment> commentList, int currentPage, boolean nextPage);
        void showRelatedNews(ArrayList<FlowNewsinfo> relatedNews);
        void showPoll(Poll poll);
    }
