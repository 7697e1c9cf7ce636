package com.alnedex.xiaozhi.widget.danmaku;

import com.alnedex.model.detail.NewsDetailComment;

/**
 * One comment shown as a danmaku bubble. The getters read the comment fields of the same name
 * (nickname holds the comment id, userIcon the author's name, isTop whether the user liked it).
 */
public class Danmaku {

    public NewsDetailComment comment;

    public Danmaku(NewsDetailComment comment) {
        this.comment = comment;
    }

    public String getNickname() {
        return comment.nickname;
    }

    public String getUserIcon() {
        return comment.userIcon;
    }

    public String getContent() {
        return comment.content;
    }

    public boolean isLiked() {
        return comment.isTop;
    }
}
