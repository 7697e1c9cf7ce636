/*
 * Binds a list of NewsDetailComment objects to ListView rows, one row per comment, or a single
 * placeholder row when showEmpty is set. getView reuses a CommentViewHolder kept in each row's
 * tag. It fills in the avatar, nickname, content, relative time and article title, links the reply
 * icon to the OnCommentClickListener and links the title to NewsNavigator. A comment that has a
 * parentComment shows the parent's author and text as the main content, with its own author and
 * text on the "@" source line. formatTime turns a millisecond timestamp into a just-now, minutes,
 * hours or full date string using TimeFormats and DatesUtils.
 */
package com.alnedex.xiaozhi.setting.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alnedex.core.TimeFormats;
import com.alnedex.core.imagedownload.GlideImageLoader;
import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.DatesUtils;
import com.alnedex.core.utils.StringUtils;
import com.alnedex.hotoday.R;
import com.alnedex.model.detail.NewsDetailComment;
import com.alnedex.se.config.MustParam;
import com.alnedex.xiaozhi.common.AvatarPicker;
import com.alnedex.xiaozhi.common.NewsNavigator;
import com.alnedex.xiaozhi.detail.adapter.CommentAdapter.OnCommentClickListener;
import com.alnedex.xiaozhi.widget.CircleImageView;
import com.bumptech.glide.Glide;

import java.util.List;

public class CommentListAdapter extends BaseAdapter {

    private List<NewsDetailComment> comments;
    private Context context;
    protected LayoutInflater inflater;
    private OnCommentClickListener listener;

    private PopupWindow popupWindow = null;
    private View anchorView = null;
    /**
     * When true, getCount reports exactly one row and getView inflates the empty layout instead of
     * reading comments.
     */
    private boolean showEmpty = false ;


    public CommentListAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only replaces the list reference; rows on screen refresh when the owner calls
     * notifyDataSetChanged.
     */
    public void setComments(List<NewsDetailComment> comments){
        this.comments = comments;
    }

    public void setListener(OnCommentClickListener listener){
        this.listener = listener;
    }

    @Override
    public int getCount() {

        if(showEmpty){
            return 1;
        }

        // A null list yields zero rows rather than throwing.
        return  comments != null ?comments.size() :0;
    }

    @Override
    public Object getItem(int i) {
        return comments != null ?comments.get(i):null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        if(showEmpty){
            view = inflater.inflate(R.layout.news_detail_empty_layout, null);
        }else{
            // Reached only when showEmpty is false, so comments must be non-null and contain index
            // i.
            final NewsDetailComment comment = comments.get(i);

            final CommentViewHolder viewHolder;
            // A null view means there is no recycled row, so the layout is inflated and its
            // children are looked up once; later binds read them back from the tag.
            if(view == null ){
                view = inflater.inflate(R.layout.item_message_list, null);
                viewHolder = new CommentViewHolder();
                viewHolder.avatarImage = (CircleImageView) view.findViewById(R.id.comment_nick_img);
                viewHolder.nickText = (TextView) view.findViewById(R.id.comment_nick_text);
                if(comment.userIcon != null)
                    viewHolder.nickText.setText(comment.userIcon);
                viewHolder.timeText = (TextView) view.findViewById(R.id.comment_time);
                viewHolder.contentText = (TextView) view.findViewById(R.id.comment_content);
                viewHolder.sourceText = (TextView) view.findViewById(R.id.comment_source);
                viewHolder.divider = view.findViewById(R.id.comment_div);
                viewHolder.replyImage = (ImageView) view.findViewById(R.id.comment_reply_img);
                viewHolder.articleText = (TextView) view.findViewById(R.id.comment_article);
                view.setTag(viewHolder);
            }else {
                viewHolder = (CommentViewHolder) view.getTag();
            }

            viewHolder.avatarImage.refreshDrawableState();

            // A reply is shown inverted: the parent's author, avatar and text fill the main slots,
            // while this comment's author and text go to the source line.
            if(comment.parentComment != null ){
                viewHolder.sourceText.setVisibility(View.VISIBLE);
                NewsDetailComment receiveComment = comment.parentComment;
                String nickName = receiveComment.userIcon;
                // The language field is what gets loaded as the avatar image here.
                String avatar = receiveComment.language;
                if(TextUtils.isEmpty(avatar)) {
                    // Clearing cancels any Glide request still bound to a recycled image view, so
                    // a late load cannot replace the random avatar.
                    Glide.clear(viewHolder.avatarImage);
                    viewHolder.avatarImage.setImageResource(AvatarPicker.randomAvatar());
                }else {

                    GlideImageLoader.getInstance().loadBigImg(this.context, viewHolder.avatarImage, avatar, true);
                }
                // An empty parent nickname falls back to the default string and also sets a random
                // avatar.
                if(TextUtils.isEmpty(nickName)) {
                    nickName = context.getString(R.string.news_detail_nick_name);
                    viewHolder.avatarImage.setImageResource(AvatarPicker.randomAvatar());
                }
                viewHolder.nickText.setText(nickName);
                // With userIcon "user" and content "hello" the source line reads "@user: hello".
                viewHolder.sourceText.setText("@"+comment.userIcon+": "+comment.content);
                viewHolder.contentText.setText(receiveComment.content);
            }else{
                // A non-null, non-empty language field is loaded as the avatar; otherwise a random
                // local avatar is shown.
                if(viewHolder != null && viewHolder.avatarImage != null && comment.language != null && !comment.language.equalsIgnoreCase("")){
                    GlideImageLoader.getInstance().loadBigImg(this.context, viewHolder.avatarImage, comment.language,true);
                }else{
                    Glide.clear(viewHolder.avatarImage);
                    viewHolder.avatarImage.setImageResource(AvatarPicker.randomAvatar());
                }
                if(comment.userIcon != null)
                    viewHolder.nickText.setText(comment.userIcon);
                else
                    viewHolder.nickText.setText(context.getResources().getString(R.string.news_detail_nick_name));

                // A recycled row may have shown the source line for a reply, so it is hidden
                // explicitly.
                viewHolder.sourceText.setVisibility(View.GONE);
                viewHolder.contentText.setText(comment.content);
            }

            // Reset on every bind because a recycled row may have been the last one, with its
            // divider hidden.
            viewHolder.divider.setVisibility(View.VISIBLE);
            viewHolder.timeText.setText(formatTime(comment.createTime));
            viewHolder.contentText.setLineSpacing(10.5f, 1.1f);
            // newsInfo is read without a null check, so every comment passed in needs it set; an
            // empty title hides the article line.
            viewHolder.articleText.setText(comment.newsInfo.title);
            if(StringUtils.isEmpty(comment.newsInfo.title)){
                viewHolder.articleText.setVisibility(View.GONE);
            }else{
                viewHolder.articleText.setVisibility(View.VISIBLE);
            }

            // Listeners are set on every bind so each click captures this row's comment, not the
            // one the recycled view showed before.
            viewHolder.replyImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (listener != null) {
                        if (comment.parentComment != null) {
                            viewHolder.sourceText.setVisibility(View.VISIBLE);
                            NewsDetailComment replyComment = comment.parentComment;
                            // The parent comment is given this comment's newsInfo before it
                            // reaches the listener, so the reply target carries the article; this
                            // writes into the parent object itself.
                            replyComment.newsInfo = comment.newsInfo;
                            listener.onReplyClick(replyComment);
                        } else {
                            listener.onReplyClick(comment);
                        }
                    }
                }
            });
            viewHolder.articleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewsNavigator.startNewsDetail(CommentListAdapter.this.context, comment.newsInfo);
                }
            });

            // The last row's divider is made INVISIBLE rather than GONE, so that row keeps the
            // same height as the others.
            if (getCount() == (i+1)) {
                viewHolder.divider.setVisibility(View.INVISIBLE);
            }
        }

        return view;
    }

    /**
     * Returns an empty string when stampTime is 0 or any of the four TimeFormats strings is empty.
     * Elapsed whole minutes choose the text. One minute or less, including future timestamps,
     * gives the just-now string. 2 to 59 gives the count plus the minutes string. Under 24 hours
     * gives the hour count, with the singular string for 0 or 1 and the plural above. 24 hours or
     * more goes to DatesUtils.
     */
    public String formatTime(long stampTime) {
        String back = "";
        // 刚刚
        String justNow = TimeFormats.getInstance().getJustNow();
        // 分钟
        String minutes = TimeFormats.getInstance().getMinutesAgo();
        // 小时
        String hours = TimeFormats.getInstance().getHoursAgo();
        String hour = TimeFormats.getInstance().getHourAgo();

        if (stampTime == 0 || StringUtils.isEmpty(justNow) || StringUtils.isEmpty(minutes) || StringUtils.isEmpty(hours) || StringUtils.isEmpty(hour))
            return back;

        try {
            long curstamp = System.currentTimeMillis();
            long subStamp = curstamp - stampTime;
            if (subStamp > 0 || subStamp < 0 || subStamp == 0) {
                // Example: a timestamp 90 minutes old gives subStamp 5,400,000 ms and subMini 90,
                // which is 60 or more, so subHour 1 picks the singular string: "1 " + hour.
                int subMini = (int) (subStamp / (60 * 1000));
                if (subMini > 1) {
                    if (subMini < 60) {

                        back = subMini + " " + minutes;
                    } else {

                        int subHour = (int) (subStamp / (60 * 60 * 1000));
                        if(subHour < 24){
                            if (subHour <= 1) {

                                back = subHour + " " + hour;
                            } else {

                                back = subHour + " " + hours;
                            }
                        }else{
                            // DatesUtils receives the app language from MustParam and the
                            // timestamp in seconds as a decimal string.
                            back = DatesUtils.getTimeSytle(context,MustParam.getInstance(context).getLan(),String.valueOf(stampTime/1000));
                            LogFactory.createLog().i("超过24小时显示格式 : "+back);
                        }

                    }

                } else {

                    back = justNow;
                }
            } else {

                back = "";
            }

        } catch (Exception e) {
            // back is assigned only after a call succeeds, so an exception leaves it empty and the
            // empty string is returned.
            e.printStackTrace();
        }
        return back;
    }



    /**
     * Holds the eight child views of item_message_list and is stored as the row's tag.
     */
    private static class CommentViewHolder{

        public CircleImageView avatarImage ;
        public TextView nickText ;
        public TextView timeText ;
        public TextView contentText ;
        public TextView sourceText ;
        public View divider;
        public ImageView replyImage ;
        public TextView articleText;
    }



}
