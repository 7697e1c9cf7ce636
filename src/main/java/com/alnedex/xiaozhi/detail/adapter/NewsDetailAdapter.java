/*
 * Drives the RecyclerView of a news detail screen from a list of BaseDetail items, where each
 * item's item_type chooses the kind of row. getItemViewType passes types 1 to 11 through and maps
 * anything else to 11. onCreateViewHolder inflates a holder for that type; for type 1 the layout
 * is chosen by the link_type of the adapter's own article. onBindViewHolder then sends each holder
 * to a bind method by its class. Several holders carry a bound flag, so their one-time setup runs
 * only on the first bind of that holder instance. Poll and comment actions go to two presenters;
 * pendingRefresh and a lazily built praise popup are shared across bindings.
 */
package com.alnedex.xiaozhi.detail.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alnedex.analytics.AnalyticsReporter;
import com.alnedex.core.TimeFormats;
import com.alnedex.core.imagedownload.GlideImageLoader;
import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.DatesUtils;
import com.alnedex.core.utils.DensityUtils;
import com.alnedex.core.utils.ImageUtils;
import com.alnedex.core.utils.NetWorkUtil;
import com.alnedex.core.utils.StringUtils;
import com.alnedex.core.utils.ToastUtils;
import com.alnedex.hotoday.R;
import com.alnedex.model.detail.NewsDetailComment;
import com.alnedex.model.detail.NewsDetailInfo;
import com.alnedex.se.config.MustParam;
import com.alnedex.se.model.flownew.BaseDetail;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.se.model.flownew.Imgs;
import com.alnedex.xiaozhi.application.XZAplication;
import com.alnedex.xiaozhi.common.AnalyticsEvents;
import com.alnedex.xiaozhi.common.AvatarPicker;
import com.alnedex.xiaozhi.common.GuideLoginHelper;
import com.alnedex.xiaozhi.common.MoodPollHelper;
import com.alnedex.xiaozhi.common.NewsNavigator;
import com.alnedex.xiaozhi.common.PollDataStore;
import com.alnedex.xiaozhi.common.ShareUtils;
import com.alnedex.xiaozhi.detail.model.DetailModule;
import com.alnedex.xiaozhi.detail.model.NewsDetailPollModel;
import com.alnedex.xiaozhi.detail.model.Poll;
import com.alnedex.xiaozhi.detail.presenter.CommentPresenter;
import com.alnedex.xiaozhi.detail.presenter.PollPresenter;
import com.alnedex.xiaozhi.detail.ui.view.NewsAdView;
import com.alnedex.xiaozhi.detail.ui.view.NewsDetailContent;
import com.alnedex.xiaozhi.detail.ui.view.NewsDetailOriginalArticleView;
import com.alnedex.xiaozhi.detail.ui.view.NewsDetailPollView;
import com.alnedex.xiaozhi.detail.ui.view.NewsDetailTitleView;
import com.alnedex.xiaozhi.detail.ui.view.NewsSharedDialog;
import com.alnedex.xiaozhi.widget.CircleImageView;
import com.alnedex.xiaozhi.widget.IListViewFooter;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

public class NewsDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Cast to Activity when sharing, on poll clicks and for the guide helpers, so those rows need
     * an Activity context.
     */
    private Context                          context;
    private LayoutInflater                   inflater;
    /**
     * Stored as given rather than copied. getItemCount and every bind read it live, so changes the
     * caller makes show up on the next layout pass.
     */
    private ArrayList<BaseDetail>            items;
    /**
     * The article the whole screen is about. It decides the type 1 layout and supplies the share
     * target, the poll storage key and the source for related-article taps. It is separate from
     * the FlowNewsinfo entries inside items.
     */
    private FlowNewsinfo                     newsInfo;
    private String                           sourceTag;
    /**
     * Set from outside through setPendingRefresh and consumed by bindContentHolder, which clears
     * it after calling updateTextSize. A first-time content bind also clears it.
     */
    private boolean                          pendingRefresh  = false;
    /**
     * Poll clicks do nothing while this is null.
     */
    private PollPresenter detailPresenter;
    /**
     * Built on the first showPraisePopup call and reused for every later praise.
     */
    private PopupWindow                      praisePopup     = null;
    /**
     * May be null for comment rows, which then fall back to setCommentPraised and skip the reply
     * dialog. bindLoadMoreHolder reads it unconditionally.
     */
    private CommentPresenter commentPresenter;

    public NewsDetailAdapter(Context context,
                             ArrayList<BaseDetail> items,
                             FlowNewsinfo newsInfo,
                             String sourceTag,
                             PollPresenter detailPresenter,
                             CommentPresenter commentPresenter) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.newsInfo = newsInfo;
        this.sourceTag = sourceTag;
        this.detailPresenter = detailPresenter;
        this.commentPresenter = commentPresenter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // onCreateViewHolder has no position, so type 1 rows read link_type from the adapter's
        // article, not from the item being shown. For example, link_type 8192 gives a WebHolder,
        // and an unlisted value such as 16 falls to the native content layout.
        if (viewType == 1) {
            switch (newsInfo.link_type) {
                case 2:
                case 4:
                case 256:
                case 4096:
                    View itemView = inflater.inflate(R.layout.news_detail_item_title_content,
                            parent,false);
                    LogFactory.createLog().i("onCreateViewHolder native");
                    holder = new ContentHolder(itemView);
                    break;
                case 64:
                    View v = inflater.inflate(R.layout.news_detail_item_title_content_youtube,
                            parent,false);
                    LogFactory.createLog().i("onCreateViewHolder youtube");
                    holder = new YoutubeHolder(v);
                    break;
                case 1:
                case 8192:
                    View view = inflater.inflate(R.layout.news_detail_item_title_content_web_parent,
                            parent, false);
                    LogFactory.createLog().i("onCreateViewHolder webview");
                    holder = new WebHolder(view);
                    break;
                default:
                    View mView = inflater.inflate(R.layout.news_detail_item_title_content,parent,false);
                    holder = new ContentHolder(mView);
                    break;
            }
        } else if (viewType == 2) {
            NewsAdView adview = (NewsAdView) inflater.inflate(R.layout.news_detail_item_ad, parent, false);
            // Types 2 and 7 share the ad layout and AdHolder but pass different arguments to
            // loadAd. Loading starts at creation, so a reused AdHolder keeps the ad it already
            // loaded, and onBindViewHolder does nothing for it.
            adview.loadAd("3", null);
            holder = new AdHolder(adview);
        }
        else if (viewType == 3) {
            View itemView = inflater.inflate(R.layout.news_detail_item_share, parent, false);
            holder = new ShareHolder(itemView);
        }
        else if (viewType == 4) {
            View itemView = inflater.inflate(R.layout.news_detail_list_header, parent, false);
            holder = new HeaderHolder(itemView);
        }
        else if (viewType == 5) {
            View itemView = inflater.inflate(R.layout.news_detail_item_mood, parent, false);
            holder = new PollHolder(itemView);
        }
        else if (viewType == 6) {
            View itemView = inflater.inflate(R.layout.item_search_news_result, parent, false);
            holder = new SearchResultHolder(itemView);
        }
        else if (viewType == 7) {
            NewsAdView adview = (NewsAdView) inflater.inflate(R.layout.news_detail_item_ad, parent, false);
            adview.loadAd("2", null);
            holder = new AdHolder(adview);
        }
        else if (viewType == 8) {
            View v = inflater.inflate(R.layout.item_comment_list,parent,false);
            holder = new CommentHolder(v);
        }
        else if (viewType == 9) {
            View v = inflater.inflate(R.layout.news_detail_empty_layout,parent,false);
            holder = new EmptyHolder(v);
        }
        else if (viewType == 10) {
            View v = inflater.inflate(R.layout.news_detail_loadmore,parent,false);
            holder = new LoadMoreHolder(v);
        }
        else {
            View itemView = new View(context);
            holder = new BlankHolder(itemView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class, not the view type. AdHolder, EmptyHolder and
        // BlankHolder have no bind step.
        if (holder instanceof ContentHolder) {
            bindContentHolder((ContentHolder)holder,position);
        }
        else if (holder instanceof WebHolder) {
            bindWebHolder((WebHolder) holder, position);
        }
        else if (holder instanceof YoutubeHolder) {
            bindYoutubeHolder((YoutubeHolder) holder, position);
        }
        else if (holder instanceof ShareHolder) {
            bindShareHolder((ShareHolder)holder,position);
        }
        else if (holder instanceof HeaderHolder) {
            bindHeaderHolder((HeaderHolder)holder,position);
        }
        else if (holder instanceof PollHolder) {
            bindPollHolder((PollHolder)holder,position);
        }
        else if (holder instanceof SearchResultHolder) {
            bindSearchHolder((SearchResultHolder)holder,position);
        }
        else if (holder instanceof CommentHolder) {
            bindCommentHolder((CommentHolder)holder,position);
        }
        else if (holder instanceof LoadMoreHolder) {
            bindLoadMoreHolder((LoadMoreHolder)holder,position);
        }
        else if (holder instanceof EmptyHolder) {
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For example, item_type 5 is returned unchanged, while 0 or 12 becomes 11 and therefore a
        // BlankHolder row.
        int viewType = items.get(position).item_type;
        if (viewType >= 1 && viewType <= 11) {
            return items.get(position).item_type;
        }
        return 11;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Title, body and original-article views are filled only on the first bind of a holder
     * instance. Later binds of the same holder only apply a pending text-size refresh.
     */
    private void bindContentHolder(final ContentHolder holder, int position) {
        if (items.get(position) instanceof FlowNewsinfo) {
            if (!holder.bound) {
                holder.bound = true;
                // Clearing here means a refresh requested before the full bind is not applied a
                // second time on top of it.
                pendingRefresh = false;

                // This local hides the field: the views show the item at this position, not the
                // adapter's article.
                FlowNewsinfo newsInfo = (FlowNewsinfo) items.get(position);
                final NewsDetailInfo detailInfo = newsInfo.newsDetailInfo;

                holder.titleView.bindNews(newsInfo, sourceTag);
                holder.content.bind(detailInfo  , newsInfo, null);
                holder.originalArticleView.bindNewsInfo(newsInfo);
            }

            // Reached on rebinds of an already-filled holder. updateTextSize runs once per
            // setPendingRefresh(true), on whichever content holder binds next.
            if (pendingRefresh) {
                pendingRefresh = false;
                holder.content.updateTextSize();
            }
        }
    }

    /**
     * Sets no view content; it only marks the holder and clears pendingRefresh like the other type
     * 1 holders.
     */
    private void bindWebHolder(final WebHolder holder, int position) {
        if (items.get(position) instanceof FlowNewsinfo) {
            if (!holder.bound) {
                holder.bound = true;
                pendingRefresh = false;
            }
        }
    }

    /**
     * Same one-time rule as bindContentHolder, but with no body view and no pendingRefresh
     * handling on rebinds.
     */
    private void bindYoutubeHolder(final YoutubeHolder holder, int position) {
        if (items.get(position) instanceof FlowNewsinfo) {
            if (!holder.bound) {
                holder.bound = true;
                pendingRefresh = false;

                FlowNewsinfo newsInfo = (FlowNewsinfo) items.get(position);
                holder.titleView.bindNews(newsInfo, sourceTag);
                holder.originalArticleView.bindNewsInfo(newsInfo);
            }
        }
    }

    /**
     * The grid adapter and click listener are attached once per holder, and the listener always
     * shares the adapter's article.
     */
    private void bindShareHolder(final ShareHolder holder, int position) {
        if (!holder.bound) {
            holder.bound = true;

            ShareGridAdapter adapter = new ShareGridAdapter(context);
            holder.shareGrid.setAdapter(adapter);
            holder.shareGrid.setVisibility(View.VISIBLE);
            holder.shareGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int orgPosition, long id) {
                    if (newsInfo != null && newsInfo.newsDetailInfo != null) {
                        NewsDetailInfo info = newsInfo.newsDetailInfo;
                        // The tapped grid position becomes the share type passed to both the
                        // dialog and ShareUtils. Other positions pass unchanged; for example, item
                        // 2 sends 2.
                        int position = orgPosition;
                        if(position ==3){// 第 3 项按分享类型 4 处理
                            position = 4;
                        }
                        try {
                            // Runs before the image backfill, so the dialog call happens even when
                            // the later steps fail. Any exception from these steps is only
                            // printed, with nothing shown to the user.
                            NewsSharedDialog.share(context, position, "article_share", newsInfo.content_id, newsInfo.content_type);

                            // 新闻没有图片时，用详情中的图片信息补上
                            if ((newsInfo.list_images == null ||newsInfo.list_images.size() == 0) &&
                                    StringUtils.isNotEmpty(info.imgJson)) {
                                // This fills the list on the shared newsInfo object itself, so
                                // later shares and other users of it see the image parsed from
                                // imgJson. A malformed imgJson throws here and is caught
                                // below, which also skips shareNewsItem.
                                newsInfo.list_images = new ArrayList<Imgs>();
                                newsInfo.list_images.add(Imgs.Parser.parse(new JSONObject(info.imgJson)));
                            }

                            // The Activity cast happens inside the try, so a non-Activity context
                            // also ends up in the catch.
                            ShareUtils.shareNewsItem((Activity)context, position, newsInfo, info.shareUrl);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Has no bound flag, so the color, title and subtitle follow whichever DetailModule is at the
     * position on every bind.
     */
    private void bindHeaderHolder(final HeaderHolder holder, int postion) {
        if (items.get(postion) instanceof DetailModule) {
            DetailModule item = (DetailModule) items.get(postion);
            holder.colorView.setBackgroundColor(item.color);
            holder.titleText.setText(item.title);
            holder.subtitleText.setText(item.subtitle);
        }
    }

    /**
     * Poll data and the click listener are set once per holder. Clicks change absCount directly on
     * the Poll's model objects, so the counts persist in items.
     */
    private void bindPollHolder(final PollHolder holder, int postion) {
        if (items.get(postion) instanceof Poll) {
            if (!holder.bound) {
                holder.bound = true;

                final Poll poll = (Poll)items.get(postion);

                holder.pollView.setPollData(poll.pollModels);
                holder.pollView.setOnPollViewClickListener(new NewsDetailPollView.OnPollClickListener() {
                    @Override
                    public void onPollItemClick(View view, int postion) {
                        if (detailPresenter != null) {
                            LogFactory.createLog().i("onClickPollItem() - 点击了 Poll 按钮：" + postion);
                            // A click acts only when the index is within pollModels, that option
                            // is not already selected, and the view still allows changing the
                            // choice.
                            if (postion < poll.pollModels.size() && holder.pollView.isSelectedIndex(postion) == false) {
                                if (holder.pollView.isModifySelect()) {
                                    int originIndex = holder.pollView.getSelectedItemIndex();
                                    NewsDetailPollModel originPollItem = null;
                                    NewsDetailPollModel pollItem = poll.pollModels.get(postion);

                                    if (originIndex != -1) {
                                        originPollItem = poll.pollModels.get(originIndex);
                                    }

                                    // 判断当前是否有网络
                                    if (NetWorkUtil.isNetworkAvailable(context)) {
                                    }

                                    // The report is queued with the newly chosen option's abId and
                                    // abCode before the local counts change.
                                    detailPresenter.setPendingReport(String.valueOf(pollItem.abId),newsInfo.content_id,pollItem.abCode);
                                    MobclickAgent.onEvent(context,"article_attitude_click",pollItem.abName);
                                    // Counts are adjusted locally for immediate display. Moving
                                    // from an option with 5 to one with 2 gives 4 and 3; a
                                    // previous count of 0 is left at 0.
                                    pollItem.absCount += 1;

                                    // 当 originIndex == -1 时，originPollItem 为 null
                                    if (originIndex != -1 && originPollItem.absCount != 0) {
                                        originPollItem.absCount -= 1;
                                    }

                                    MoodPollHelper.showPollIfNeeded((Activity) context, 0);

                                    // 更新当前按钮高亮
                                    holder.pollView.setPollData(poll.pollModels);
                                    // The two-argument form is used when switching away from an
                                    // earlier choice; the one-argument form is used for a first
                                    // pick.
                                    if (originIndex != -1) {
                                        holder.pollView.setSelectedItemIndex(postion, originIndex);
                                    } else {
                                        holder.pollView.setSelectedItemIndex(postion);
                                    }

                                    // 显示点赞 Guide 页面
                                    GuideLoginHelper.showGuideIfNeeded((Activity) context, null, 3);
                                }
                            }
                        }
                    }
                });

                // 读取已保存的 Poll 选项，如果有，则默认选中该 Poll
                int originIndex = PollDataStore.getPollValue(context, newsInfo.content_id);
                // The stored value is compared with each option's abCode, not with its list index.
                // For example, a stored 2 with abCodes [1, 2, 3] selects index 1 and locks the
                // choice, but only if that option's count is above zero.
                if (originIndex != -1) {
                    int size = poll.pollModels.size();
                    for (int i = 0; i < size; i++) {
                        NewsDetailPollModel pollItem = poll.pollModels.get(i);
                        if (pollItem.abCode == originIndex) {
                            if (pollItem.absCount > 0) {
                                // 设置 Poll 按钮选中
                                holder.pollView.setSelectedItemIndex(i);
                                // 屏蔽当前的 Poll 选项
                                holder.pollView.setIsModifySelect(false);
                            }
                            // Stops at the first matching abCode even if its count is zero. In
                            // that case nothing is selected and the choice stays changeable.
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebinds fully on every call. The thumbnail is shown only when the first image has a
     * non-empty URL; the URL is composed for 84 by 54 dp converted to pixels, and the fallback
     * drawable is picked from the item id.
     */
    private void bindSearchHolder(final SearchResultHolder holder, int position) {
        if (items.get(position) instanceof FlowNewsinfo) {
            final FlowNewsinfo item = (FlowNewsinfo) items.get(position);
            //title
            if (item.list_images !=null && item.list_images.size() != 0
                    && !StringUtils.isEmpty(item.list_images.get(0).img_url)) {
                String url = ImageUtils.composeSmallImgUrl(item.list_images.get(0).img_url,
                        DensityUtils.dp2px(context,84),
                        DensityUtils.dp2px(context,54));
                int defaultImgId = GlideImageLoader.getDefaultImg((int) item.id);

                GlideImageLoader.getInstance().loadImage(context,holder.imageView,url,defaultImgId,false, item.list_images.get(0).isForceLoad,false,false,null);
                holder.imageView.setVisibility(View.VISIBLE);
            } else {
                holder.imageView.setVisibility(View.GONE);
            }
            holder.titleText.setText(item.title);
            holder.labelText.setVisibility(View.GONE);
            holder.sourceText.setText(item.source);
            holder.timeText.setText(DatesUtils.getTimeSytle(context,MustParam.getInstance(context).getLan(),item.publish_time));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the tapped related item with the current article as its source, then
                    // logs it. The click report carries the current article's content id and its
                    // content_type converted by StringUtils.intToHexString.
                    NewsNavigator.startNewsDetailWithSource(context, item, newsInfo);
                    AnalyticsReporter.logEvent(context,"article_relatedArticles");
                    com.appsflyer.AppsFlyerLib.getInstance().trackEvent(XZAplication.getInstance(), AnalyticsEvents.relatedArticlesEvent, null);
                    AnalyticsReporter.reportNewsClick(item,"2",newsInfo.content_id, StringUtils.intToHexString(newsInfo.content_type,8));
                }
            });
        }
    }

    private void bindCommentHolder(final CommentHolder holder, int position) {
        if (items.get(position) instanceof NewsDetailComment) {
            final NewsDetailComment topComment = (NewsDetailComment) items.get(position);
            holder.avatarImage.refreshDrawableState();
            boolean isPraised;

            if (topComment.subComments != null && topComment.subComments.size() > 0) {
                holder.sourceText.setVisibility(View.VISIBLE);
                NewsDetailComment resultComment = topComment.subComments.get(0);

                String nickname = !TextUtils.isEmpty(resultComment.userIcon) ? resultComment.userIcon :
                        context.getString(R.string.news_detail_nick_name);
                String nickImg = resultComment.language;

                // Falls back to a built-in avatar when either field is empty. The avatar is chosen
                // from the hash of the top comment's nickname, or 0 when it is null. Glide.clear
                // first cancels any load still pending on this reused view, so it cannot overwrite
                // the fallback.
                if (TextUtils.isEmpty(nickImg) || TextUtils.isEmpty(resultComment.userIcon)) {
                    int hashCode = 0;
                    if (topComment.nickname != null) {
                        hashCode = topComment.nickname.hashCode();
                    }
                    Glide.clear(holder.avatarImage);
                    holder.avatarImage.setImageResource(AvatarPicker.pickAvatar(hashCode));
                }
                else {
                    GlideImageLoader.getInstance().loadBigImg(context, holder.avatarImage, nickImg, true);
                }
                isPraised = resultComment.isTop;
                holder.praiseCountText.setText(StringUtils.getNum(resultComment.replyCount));
                holder.nickText.setText(nickname);
                String from = "@"+ topComment.userIcon + ": " + topComment.content;
                holder.sourceText.setText(from);
                holder.contentText.setText(resultComment.content);
                holder.timeText.setText(formatRelativeTime(resultComment.createTime));

            } else {
                isPraised = topComment.isTop;
                holder.praiseCountText.setText(StringUtils.getNum(topComment.replyCount));

                // The avatar is loaded only when language is non-null and non-empty; otherwise the
                // same hash-based fallback as above is used.
                if (holder != null && holder.avatarImage != null && (topComment.language != null && !topComment.language.equalsIgnoreCase(""))) {
                    GlideImageLoader.getInstance().loadBigImg(context, holder.avatarImage, topComment.language, true);
                } else {
                    int hashCode = 0;
                    if (topComment.nickname != null) {
                        hashCode = topComment.nickname.hashCode();
                    }
                    Glide.clear(holder.avatarImage);
                    holder.avatarImage.setImageResource(AvatarPicker.pickAvatar(hashCode));
                }
                if (topComment.userIcon != null) {
                    holder.nickText.setText(topComment.userIcon);
                } else {
                    holder.nickText.setText(context.getResources().getString(R.string.news_detail_nick_name));
                }
                holder.sourceText.setVisibility(View.GONE);
                holder.contentText.setText(topComment.content);
                holder.timeText.setText(formatRelativeTime(topComment.createTime));
            }

            // Reset on every bind because a reused holder may still have it hidden from an earlier
            // last-row bind.
            holder.divider.setVisibility(View.VISIBLE);
            holder.contentText.setLineSpacing(10.5f,1.1f);

            if (isPraised) {
                holder.praiseIcon.setImageResource(R.drawable.photo_large_zan_p);
            } else {
                holder.praiseIcon.setImageResource(R.drawable.photo_large_zan_n);
            }
            // Needs a network connection, else it shows a toast. It acts on the same comment the
            // row displays: the first sub-comment when present, otherwise the top comment. The
            // requested state is the opposite of its current isTop.
            holder.praiseIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetWorkUtil.isNetworkAvailable(context)) {
                        ToastUtils.showShort(context, context.getResources().getString(R.string.app_net_failed));
                        return;
                    }
                    NewsDetailComment curComment;
                    // This local hides the outer isPraised; it starts true only to express "like"
                    // in the ternaries below.
                    boolean isPraised = true;
                    if (topComment.subComments != null && topComment.subComments.size() > 0) {
                        curComment = topComment.subComments.get(0);
                    } else {
                        curComment = topComment;
                    }
                    if (commentPresenter != null) {
                        commentPresenter.setLiked(curComment, curComment.isTop ? false : isPraised);
                    }
                    else {
                        setCommentPraised(curComment, curComment.isTop ? false : isPraised);
                    }	// 为了本地点赞立即效果

                    // The icon and count are read back from curComment right after the call, so
                    // they show whatever that call changed on the object. The popup appears only
                    // when the result is liked.
                    isPraised = curComment.isTop;
                    holder.praiseIcon.setImageResource(isPraised ? R.drawable.photo_large_zan_p: R.drawable.photo_large_zan_n);
                    holder.praiseCountText.setText(StringUtils.getNum(curComment.replyCount));
                    if (isPraised) {
                        showPraisePopup(holder.praiseIcon);
                    }
                    AnalyticsReporter.logEvent(context,"article_like");
                }
            });
            // Opens the reply dialog for the comment the row displays, and does nothing without a
            // presenter.
            holder.replyIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsDetailComment comm = topComment;
                    if (topComment.subComments != null && topComment.subComments.size() > 0) {
                        holder.sourceText.setVisibility(View.VISIBLE);
                        comm = topComment.subComments.get(0);
                    }
                    if (commentPresenter != null) {
                        commentPresenter.showReplyDialog(comm);
                    }
                }
            });
            // The last row in the list hides its divider; INVISIBLE keeps the space it takes.
            if (getItemCount() == position + 1) {
                holder.divider.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void bindLoadMoreHolder(LoadMoreHolder holder, int position) {
        // commentPresenter is used here without a null check, unlike in the comment rows, so a
        // load-more row needs a presenter. The footer shows loading only while loadingMore is
        // true and noMore is false.
        if (commentPresenter.loadingMore && !commentPresenter.noMore) {
            // The loading state is read only at bind time, so the footer changes only when this
            // row is rebound.
            holder.footer.showLoading();
        } else {
            holder.footer.hideLoading();
        }
    }

    /**
     * Takes effect only when a content row is next bound, through bindContentHolder.
     */
    public void setPendingRefresh(boolean pending) {
        pendingRefresh = pending;
    }

    private void setCommentPraised(NewsDetailComment comment, boolean isPraised) {
        comment.isTop = isPraised;
        if (isPraised) {
            comment.replyCount++;
        } else {
            comment.replyCount = Math.max(0, comment.replyCount - 1);
        }
    }

    /**
     * The popup is built once, made focusable and given its animation style, then reused.
     * showAsDropDown places it below the anchor, so the offset of -(anchor height + 18 dp) lifts
     * it above instead. For example, a 48 px icon at 3x density gives -(48 + 54) = -102 px.
     */
    private void showPraisePopup(View anchor) {
        if (praisePopup == null) {
            LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = li.inflate(R.layout.news_comment_praise_pop, null);
            praisePopup = new PopupWindow(v, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            praisePopup.setFocusable(true);
            praisePopup.setAnimationStyle(R.style.praise_popwindow);
        }

        int xOffset = 0;
        int yOffset = -(anchor.getHeight() + DensityUtils.dp2px(context,18));
        praisePopup.showAsDropDown(anchor, xOffset, yOffset);
        // new Handler() posts to the calling thread's Looper, so the popup is dismissed 400 ms
        // later on that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissPraisePopup();
            }
        }, 400);
    }

    /**
     * Safe to call before the popup exists; it does nothing in that case.
     */
    private void dismissPraisePopup() {
        if (praisePopup != null) {
            praisePopup.dismiss();
        }
    }

    /**
     * Takes a time in milliseconds, compared against System.currentTimeMillis. It returns "" when
     * the time is 0, when any of the four TimeFormats strings is empty, or when formatting throws.
     */
    public String formatRelativeTime(long time) {

        String text = "";
        TimeFormats timeFormats = TimeFormats.getInstance();
        String just = timeFormats.getJustNow();
        String minute = timeFormats.getMinutesAgo();
        String minutes = timeFormats.getHoursAgo();
        String hours = timeFormats.getHourAgo();

        if ((time == 0L) || StringUtils.isEmpty(just) || StringUtils.isEmpty(minute)
                || StringUtils.isEmpty(minutes) || StringUtils.isEmpty(hours)) {
            return text;
        }

        try {
            long span = java.lang.System.currentTimeMillis() - time;

            // 当前时间早于publish_time 或者相等时，显示为just
            if (span > 0 || span < 0 || span == 0) {
                // Whole minutes, truncated: 90,000 ms gives 1 and shows getJustNow, as does any
                // future time. 150,000 ms gives 2 and shows "2 " plus getMinutesAgo.
                if ((int) (span / 1000 / 60) > 1) {
                    if ((int) (span / 1000 / 60) < 60) {
                        text = (int) (span / 1000 / 60) + " " + minute;
                    } else if ((int) (span / 60 / 60 / 1000) < 24) {
                        // 间隔小于24小时
                        int value = (int) (span / 60 / 60 / 1000);
                        text = value + " ";
                        if (value > 1) {
                            text += minutes;
                        } else {
                            text += hours;
                        }
                    } else {
                        // 间隔超过24小时显示为具体时间格式
                        text = DatesUtils.getTimeSytle(context,MustParam.getInstance(context).getLan(),String.valueOf(time / 1000));
                        LogFactory.createLog().i("超过24小时显示格式 : " + text);
                    }
                } else {
                    text = just;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * The bound flag belongs to the holder instance; its itemView field refers to the same view as
     * ViewHolder.itemView.
     */
    public class ContentHolder extends RecyclerView.ViewHolder{
        public boolean                        bound = false;
        public View                           itemView;
        private NewsDetailTitleView           titleView;
        public  NewsDetailContent             content;
        private NewsDetailOriginalArticleView originalArticleView;


        public ContentHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleView = (NewsDetailTitleView)itemView.findViewById(R.id.news_title_view);
            content = (NewsDetailContent)itemView.findViewById(R.id.content);
            originalArticleView = (NewsDetailOriginalArticleView)itemView.findViewById(R.id.news_original_article);
        }
    }

    /**
     * Has no child views; only the bound flag is tracked.
     */
    public class WebHolder extends RecyclerView.ViewHolder {
        public boolean bound = false;

        public WebHolder(View itemView) {
            super(itemView);

        }
    }

    public class YoutubeHolder extends RecyclerView.ViewHolder {
        private NewsDetailTitleView           titleView;
        private NewsDetailOriginalArticleView originalArticleView;
        public boolean  bound = false;

        public YoutubeHolder(View itemView) {
            super(itemView);
            titleView = (NewsDetailTitleView)itemView.findViewById(R.id.news_title_view);
            originalArticleView = (NewsDetailOriginalArticleView)itemView.findViewById(R.id.news_original_article);
        }
    }

    public class AdHolder extends RecyclerView.ViewHolder {
        public AdHolder(View itemView) {
            super(itemView);
        }
    }


    public class ShareHolder extends RecyclerView.ViewHolder {
        public boolean bound = false;
        private GridView shareGrid;

        public ShareHolder(View itemView) {
            super(itemView);
            shareGrid = (GridView)itemView.findViewById(R.id.mShareGrid);
        }
    }

    public class HeaderHolder extends RecyclerView.ViewHolder {
        private View      colorView;
        private TextView  titleText;
        private TextView subtitleText;

        public HeaderHolder(View itemView) {
            super(itemView);

            colorView = itemView.findViewById(R.id.news_list_header_color);
            titleText = (TextView)itemView.findViewById(R.id.news_list_header_text);
            subtitleText = (TextView)itemView.findViewById(R.id.news_list_header_subtext);
        }
    }

    /**
     * The inflated root itself is cast to NewsDetailPollView, so news_detail_item_mood must have
     * that view as its root.
     */
    public class PollHolder extends RecyclerView.ViewHolder {
        private NewsDetailPollView pollView;
        public boolean             bound = false;

        public PollHolder(View itemView) {
            super(itemView);
            pollView = (NewsDetailPollView)itemView;
        }
    }

    public class SearchResultHolder extends RecyclerView.ViewHolder {
        private TextView  titleText;
        private TextView  labelText;
        private TextView  sourceText;
        private TextView  timeText;
        private ImageView imageView;
        private View itemView;

        public SearchResultHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleText = (TextView)itemView.findViewById(R.id.news_title_tv);
            labelText = (TextView)itemView.findViewById(R.id.news_lable);
            sourceText = (TextView)itemView.findViewById(R.id.news_title_src);
            timeText = (TextView)itemView.findViewById(R.id.news_title_time);
            imageView = (ImageView)itemView.findViewById(R.id.news_img);
        }
    }

    public class CommentHolder extends RecyclerView.ViewHolder {
        public CircleImageView   avatarImage;
        public TextView          nickText;
        public TextView          timeText;
        public TextView          contentText;
        public TextView          sourceText;
        public TextView          praiseCountText;
        public ImageView         praiseIcon;
        public ImageView         replyIcon;
        public View              divider;

        public CommentHolder(View itemView) {
            super(itemView);
            avatarImage = (CircleImageView)itemView.findViewById(R.id.comment_nick_img);
            nickText = (TextView)itemView.findViewById(R.id.comment_nick_text);
            timeText = (TextView)itemView.findViewById(R.id.comment_time);
            contentText = (TextView)itemView.findViewById(R.id.comment_content);
            sourceText = (TextView) itemView.findViewById(R.id.comment_source);
            praiseCountText = (TextView)itemView.findViewById(R.id.comment_praise_num);
            praiseIcon = (ImageView)itemView.findViewById(R.id.comment_praise_img);
            divider = itemView.findViewById(R.id.comment_div);
            replyIcon = (ImageView)itemView.findViewById(R.id.comment_reply_img);
        }
    }

    public class EmptyHolder extends RecyclerView.ViewHolder {
        public EmptyHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The inflated root is cast to IListViewFooter, so news_detail_loadmore must have that view as
     * its root.
     */
    public class LoadMoreHolder extends RecyclerView.ViewHolder {
        private IListViewFooter footer;

        public LoadMoreHolder(View itemView) {
            super(itemView);
            footer = (IListViewFooter)itemView;
        }
    }

    /**
     * Wraps an unconfigured View built in code for view types with no layout of their own.
     */
    public class BlankHolder extends RecyclerView.ViewHolder {

        public BlankHolder(View itemView) {
            super(itemView);
        }
    }
}
