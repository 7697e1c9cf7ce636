/*
 * Binds a list of news-detail comments into ListView rows and recycles row views through a view
 * holder. Each row shows either the comment itself or, when the comment has sub-comments, the
 * first sub-comment with the parent quoted above it. Taps on the praise icon and the reply icon go
 * to the two listener interfaces. A praise that leaves the item praised shows a short-lived popup,
 * which is created once and reused. Comments must be supplied through setComments before the list
 * asks for rows, and formatTime turns each timestamp into a relative label.
 */
package com.alnedex.xiaozhi.detail.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alnedex.analytics.AnalyticsReporter;
import com.alnedex.core.TimeFormats;
import com.alnedex.core.imagedownload.GlideImageLoader;
import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.DatesUtils;
import com.alnedex.core.utils.DensityUtils;
import com.alnedex.core.utils.NetWorkUtil;
import com.alnedex.core.utils.StringUtils;
import com.alnedex.core.utils.ToastUtils;
import com.alnedex.hotoday.R;
import com.alnedex.model.detail.NewsDetailComment;
import com.alnedex.se.config.MustParam;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.xiaozhi.common.AvatarPicker;
import com.alnedex.xiaozhi.widget.CircleImageView;
import com.bumptech.glide.Glide;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

    private Context context;

    private FlowNewsinfo newsInfo;

    private List<NewsDetailComment> comments;

    private OnCommentClickListener clickListener;

    private OnPraiseListener praiseListener;

    protected LayoutInflater inflater;

    private String articleId;

    /**
     * Created on the first praise that shows a popup and kept for the adapter's lifetime, so each
     * later praise reuses the same window.
     */
    private PopupWindow praisePopup = null;

    private View praisePopupView = null;

    /**
     * While true, the list reports exactly one row and that row is the empty-state layout instead
     * of a comment.
     */
    private boolean showEmpty = false;

    public CommentAdapter(Context context, FlowNewsinfo newsInfo, String articleId){
        this.context = context;
        this.newsInfo = newsInfo;
        this.inflater = LayoutInflater.from(context);
        this.articleId = articleId;
    }

    /**
     * Stores the list by reference without notifying the view; callers must call
     * notifyDataSetChanged for the new rows to appear.
     */
    public void setComments(List<NewsDetailComment> comments) {
        this.comments = comments;
    }

    public void setOnCommentClickListener(OnCommentClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnPraiseListener(OnPraiseListener praiseListener) {
        this.praiseListener = praiseListener;
    }

    @Override
    public int getCount() {
        // The empty state takes precedence over data: one row when showEmpty is set, otherwise the
        // list size, with a null list counting as zero rows.
        return showEmpty ? 1 : (comments != null ? comments.size() : 0);
    }

    @Override
    public Object getItem(int i) {
        return comments != null ? comments.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (showEmpty) {
            view = inflater.inflate(R.layout.news_detail_empty_layout, null);
        } else {
            // Rows are indexed straight into comments, so the list must be set whenever showEmpty
            // is false and getCount is above zero.
            final NewsDetailComment item = comments.get(position);

            final CommentViewHolder holder;
            // A recycled view already carries its holder in its tag, so the child-view lookups run
            // only when a new row is inflated.
            if (view == null) {
                view = inflater.inflate(R.layout.item_comment_list, null);
                holder = new CommentViewHolder();
                holder.avatar = (CircleImageView) view.findViewById(R.id.comment_nick_img);
                holder.nickName = (TextView) view.findViewById(R.id.comment_nick_text);
                if (item.userIcon != null) {
                    holder.nickName.setText(item.userIcon);
                }
                holder.timeText = (TextView) view.findViewById(R.id.comment_time);
                holder.contentText = (TextView) view.findViewById(R.id.comment_content);
                holder.sourceText = (TextView) view.findViewById(R.id.comment_source);
                holder.praiseCountText = (TextView) view.findViewById(R.id.comment_praise_num);
                holder.praiseIcon = (ImageView) view.findViewById(R.id.comment_praise_img);
                holder.divider = (View) view.findViewById(R.id.comment_div);
                holder.replyIcon = (ImageView) view.findViewById(R.id.comment_reply_img);
                view.setTag(holder);
            } else {
                holder = (CommentViewHolder) view.getTag();
            }

            holder.avatar.refreshDrawableState();

            boolean top;
            // With sub-comments present, the row is drawn for the first sub-comment and the parent
            // is quoted in sourceText as "@name: content". The praise state, count, time and
            // avatar all come from that sub-comment.
            if (item.subComments != null && item.subComments.size() > 0) {
                holder.sourceText.setVisibility(View.VISIBLE);
                NewsDetailComment subItem = item.subComments.get(0);
                String nickName = subItem.userIcon;
                // The language field is used as the avatar URL here and in the other branch. An
                // empty value clears any pending Glide load on the recycled view before setting a
                // random placeholder, so a late image cannot replace it.
                String imgUrl = subItem.language;
                if(TextUtils.isEmpty(imgUrl)) {
                    Glide.clear(holder.avatar);
                    holder.avatar.setImageResource(AvatarPicker.randomAvatar());
                } else {
                    GlideImageLoader.getInstance().loadBigImg(context, holder.avatar, imgUrl, true);
                }
                if (TextUtils.isEmpty(nickName)) {
                    nickName = context.getString(R.string.news_detail_nick_name);
                    holder.avatar.setImageResource(AvatarPicker.randomAvatar());
                }
                top = subItem.isTop;
                // The replyCount value is what fills the praise count text, formatted by
                // StringUtils.getNum.
                holder.praiseCountText.setText(StringUtils.getNum(subItem.replyCount));
                holder.nickName.setText(nickName);

                holder.sourceText.setText("@" + item.userIcon + ": " + item.content);
                holder.contentText.setText(subItem.content);
                holder.timeText.setText(formatTime(subItem.createTime));
            } else {
                // Without sub-comments the comment supplies every field, and sourceText is hidden
                // so a recycled row does not keep an earlier quote.
                top = item.isTop;
                holder.praiseCountText.setText(StringUtils.getNum(item.replyCount));
                if (holder == null || holder.avatar == null || (item.language == null ||
                        item.language.equalsIgnoreCase(""))) {
                    Glide.clear(holder.avatar);
                    holder.avatar.setImageResource(AvatarPicker.randomAvatar());
                } else {
                    GlideImageLoader.getInstance().loadBigImg(context, holder.avatar, item.language, true);
                }
                // userIcon is what is shown as the nickname; a null value falls back to the
                // default nickname string.
                if (item.userIcon != null) {
                    holder.nickName.setText(item.userIcon);
                } else {
                    holder.nickName.setText(context.getResources().getString(R.string.news_detail_nick_name));
                }

                holder.sourceText.setVisibility(View.GONE);
                holder.contentText.setText(item.content);
                holder.timeText.setText(formatTime(item.createTime));
            }
            holder.divider.setVisibility(View.VISIBLE);
            // Reapplied on every bind: 10.5 pixels of extra spacing plus a 1.1 multiplier.
            holder.contentText.setLineSpacing(10.5f, 1.1f);
            // The icon reflects isTop, the flag this adapter treats as the praised state.
            if(top) {
                holder.praiseIcon.setImageResource(R.drawable.photo_large_zan_p);
            } else {
                holder.praiseIcon.setImageResource(R.drawable.photo_large_zan_n);
            }
            // Both click listeners are replaced on every bind, so a recycled row always acts on
            // the comment it currently shows; h is the holder those listeners capture.
            final CommentViewHolder h = holder;
            // 点赞
            holder.praiseIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no network the click only shows a toast, and no listener is called.
                    if (!NetWorkUtil.isNetworkAvailable(context)) {
                        ToastUtils.showShort(context, context.getResources().getString(R.string.app_net_failed));
                        return;
                    }
                    // The target matches what the row displays: the first sub-comment when there
                    // is one, otherwise the comment.
                    NewsDetailComment refreshItem = item;
                    if (item.subComments == null || item.subComments.size() <= 0) {
                    } else {
                        refreshItem = item.subComments.get(0);
                    }

                    // The listener receives the inverse of the current flag. The icon and count
                    // below are read from the item after the listener returns, so they show
                    // whatever state the listener leaves in it.
                    if (praiseListener != null) {
                        praiseListener.onPraiseClick(refreshItem, !refreshItem.isTop);
                    }
                    boolean top = refreshItem.isTop;
                    h.praiseIcon.setImageResource(top ? R.drawable.photo_large_zan_p
                            : R.drawable.photo_large_zan_n);
                    h.praiseCountText.setText(StringUtils.getNum(refreshItem.replyCount));
                    // The popup appears only when the item ends up praised, not when a praise is
                    // removed.
                    if (top) {
                        showPraisePopup(h.praiseIcon);
                    }
                    AnalyticsReporter.logEvent(context, "article_like");
                }
            });
            // 评论回复
            holder.replyIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        NewsDetailComment refreshItem = item;
                        // Reply targets the same item the row shows, which is the first
                        // sub-comment when one exists.
                        if (item.subComments == null || item.subComments.size() <= 0) {
                            clickListener.onReplyClick(refreshItem);
                        } else {
                            h.sourceText.setVisibility(View.VISIBLE);
                            refreshItem = item.subComments.get(0);
                            clickListener.onReplyClick(refreshItem);
                        }
                    }
                }
            });

            // The last row hides its divider. Earlier in every bind the divider is set back to
            // visible, so a recycled view that was the last row shows its divider again elsewhere.
            if (getCount() == position + 1) {
                holder.divider.setVisibility(View.INVISIBLE);
            }
        }
        return view;
    }

    public interface OnCommentClickListener {
        void onReplyClick(NewsDetailComment data);
    }

    public interface OnPraiseListener {
        void onPraiseClick(NewsDetailComment data, boolean isPraised);
    }

    /**
     * Shows the praise popup over the anchor and dismisses it 400 ms later.
     */
    private void showPraisePopup(View anchor) {
        if (praisePopup == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            praisePopupView = inflater.inflate(R.layout.news_comment_praise_pop, null);
            praisePopup = new PopupWindow(praisePopupView, FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            praisePopup.setFocusable(true);
            praisePopup.setAnimationStyle(R.style.praise_popwindow);
        }
        // The negative vertical offset lifts the popup from below the anchor to 18 dp above the
        // anchor's top edge; for a 48-pixel anchor at a density of 2 that is -(48 + 36) = -84
        // pixels.
        praisePopup.showAsDropDown(anchor, 0, -(anchor.getHeight() + DensityUtils.dp2px(context, 18.0f)));
        // The Handler is created on the calling thread, which is the UI thread for a click, so the
        // dismissal runs there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissPraisePopup();
            }
        }, 400);
    }

    /**
     * Does nothing if the popup was never created.
     */
    private void dismissPraisePopup() {
        if (praisePopup != null) {
            praisePopup.dismiss();
        }
    }

    /**
     * Caches a row's child views in the row's tag so that binding avoids repeated findViewById
     * calls.
     */
    private static class CommentViewHolder {
        public CircleImageView avatar ;
        public TextView nickName;
        public TextView timeText;
        public TextView contentText;
        public TextView sourceText;
        public TextView praiseCountText; // 点赞数
        public ImageView praiseIcon;
        public ImageView replyIcon;
        public View divider;

    }

    /**
     * Turns an epoch-millisecond timestamp into a relative label built from the TimeFormats
     * strings. A zero timestamp, or any empty format string, gives an empty string.
     */
    public String formatTime(long milliTime) {
        String justNow = TimeFormats.getInstance().getJustNow();
        String minutesAgo = TimeFormats.getInstance().getMinutesAgo();
        String hoursAgo = TimeFormats.getInstance().getHoursAgo();
        String hourAgo = TimeFormats.getInstance().getHourAgo();
        String timeLable = "";
        if (milliTime == 0 || StringUtils.isEmpty(justNow) || StringUtils.isEmpty(minutesAgo) ||
                StringUtils.isEmpty(hoursAgo) || StringUtils.isEmpty(hourAgo)) {
            return timeLable;
        }
        try {
            // A timestamp in the future gives a negative interval, whose whole minutes are at most
            // 1, so it shows the just-now label.
            long timeInterval = System.currentTimeMillis() - milliTime;

            if (timeInterval > 0 || timeInterval < 0 || timeInterval == 0) {
                // 刚刚
                if ((int) (timeInterval / (60 * 1000)) <= 1) {
                    timeLable = justNow;
                }
                // X分钟前
                else if ((int) (timeInterval / (60 * 1000)) < 60) {
                    timeLable = (int) (timeInterval / (60 * 1000)) + " " + minutesAgo;
                }
                // X小时前
                else if ((int) (timeInterval / (60 * 60 * 1000)) < 24) {
                    int hours = (int) (timeInterval / (60 * 60 * 1000));
                    timeLable = hours + " " + (hours <= 1 ? hourAgo : hoursAgo);
                } else {// 超过24小时
                    // From 24 hours on, DatesUtils formats the time for the configured language
                    // from seconds, hence the division by 1000.
                    timeLable = DatesUtils.getTimeSytle(context, MustParam
                            .getInstance(context).getLan(), String.valueOf(milliTime / 1000));
                    LogFactory.createLog().i("超过24小时显示格式 : " + timeLable);
                }

            }

        } catch (Exception e) {
            // Any failure while formatting yields an empty label instead of propagating.
            e.printStackTrace();
            timeLable = "";
        }
        return timeLable;
    }

}
