/*
 * Builds the article body of a news detail page as a vertical stack of paragraph text views, image
 * views and GIF views. bind walks the detail paragraphs in order and appends text and then an
 * image for each one. It then copies force-load flags from the list item's images onto the
 * collected detail images and starts loading them through loadImages. appendImageItem adds to
 * imageViews and images together, so index i of one list pairs with index i of the other, and
 * loadImages relies on that pairing. A paragraph that carries a video URL stops the build and
 * hands the URL to the link listener. Text size comes from preferences at bind and can be
 * refreshed later with updateTextSize.
 */
package com.alnedex.xiaozhi.detail.ui.view;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.alnedex.core.imagedownload.GlideImageLoader;
import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.DensityUtils;
import com.alnedex.core.utils.DeviceConfig;
import com.alnedex.core.utils.StringUtils;
import com.alnedex.hotoday.R;
import com.alnedex.model.detail.NewsDetailInfo;
import com.alnedex.model.detail.NewsDetailParagraph;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.se.model.flownew.Imgs;
import com.alnedex.xiaozhi.application.AppPreferences;
import com.alnedex.xiaozhi.application.XZAplication;
import com.alnedex.xiaozhi.common.NewsNavigator;
import com.alnedex.xiaozhi.detail.presenter.NewsDetailPresenter;
import com.alnedex.xiaozhi.report.ListReportHelper;
import com.alnedex.xiaozhi.widget.GifView;
import com.alnedex.xiaozhi.widget.SelectionTextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NewsDetailContent extends LinearLayout {

	// 点击了的大图索引
	private int clickedImageIndex = -1;
	/**
	 * When true, image views get only a bottom margin and no top margin.
	 */
	private Boolean compactSpacing = false;

	private Context context;
	private int textSize;
	/**
	 * Created on the first translated paragraph and reused for later ones.
	 */
	private ExecutorService executor;
	/**
	 * Paragraph views are kept here so updateTextSize can resize them after they are added.
	 */
	private List<TextView> textViews = new ArrayList<TextView>();
	/**
	 * Non-GIF image views in the order they were appended, index-aligned with images.
	 */
	private List<ImageView> imageViews = new ArrayList<ImageView>();

	/**
	 * Image data for each entry in imageViews, in the same order. After bind this same list object
	 * also becomes newsinfo.list_images, which is what the photo viewer opens.
	 */
	private ArrayList<Imgs> images = new ArrayList<>();

	/**
	 * The pixel values below stay zero until bind fills them from 15, 5, 20 and 10 dp.
	 * contentWidth is the device width minus both side paddings: on a 1080px screen where 15dp is
	 * 45px, that is 1080 - 90 = 990.
	 */
	int horizontalPadding = 0;
	int smallPadding = 0;
	int bottomMargin = 0;
	int topMargin = 0;
	int contentWidth = 0;

	private ParagraphLinkListener linkListener = null;

	/**
	 * Set by the caller to the moment the detail was opened; the first image's load callback
	 * reports now minus this value.
	 */
	private long startTime = 0;

	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}

	public static interface ParagraphLinkListener {
		void onParagraphLink(String link);
	}

	public NewsDetailContent(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public NewsDetailContent(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public NewsDetailContent(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
	}

	public void appendView(View view) {
		addView(view);
	}

	public void appendImageView(ImageView imageView) {
		addView(imageView);
		imageViews.add(imageView);
	}

	/**
	 * Returns without adding a view when the text is empty, or becomes empty once Html.fromHtml
	 * strips the markup. Otherwise every non-blank line is kept and joined with one blank line
	 * between lines, so "a\n \nb" becomes "a\n\nb". If every line is blank, an empty text view is
	 * still added.
	 */
	public void appendParagraph(String paragraph, final String newsLeadSource) {
		if (StringUtils.isNotEmpty(paragraph)) {
			paragraph = Html.fromHtml(paragraph).toString();
			if (paragraph.length() == 0) {
				return;
			}
			StringBuilder textBuilder = new StringBuilder();
			String[] contentsArray = paragraph.split("\n");
			boolean empty = true;
			for (int i = 0; i < contentsArray.length; i++) {
				if (!StringUtils.isEmptyOrAllBlank(contentsArray[i])) {
					if (empty) {
						textBuilder.append(contentsArray[i]);
						empty = false;
					} else {
						textBuilder.append("\n\n").append(contentsArray[i]);
					}
				}
			}
			SelectionTextView textView = new SelectionTextView(context);
			textView.setExtraText(newsLeadSource);
			// Colour follows the application's nightMode flag as it is at the moment the paragraph
			// is appended.
			if (((XZAplication) context.getApplicationContext()).nightMode) {
				textView.setTextColor(context.getResources().getColor(R.color.news_detail_content_text_night));
			} else {
				textView.setTextColor(context.getResources().getColor(R.color.news_detail_content_text));
			}
			loadText(textBuilder.toString(), textView);
			// textSize is the value bind read from preferences, so paragraphs should be appended
			// after bind starts.
			textView.setTextSize(textSize);
			textView.setLineSpacing(8, 1.2f);
			appendView(textView);

			textViews.add(textView);

		}
	}

	/**
	 * When debugTranslator is set, the text passes through Translate.execute on a lazily
	 * created pool of three threads. It is then set as HTML on the UI thread, which requires the
	 * context to be an Activity. Otherwise it is set at once as plain text. An exception there
	 * leaves the view without text.
	 */
	private void loadText(final String text, final SelectionTextView view) {
		if (XZAplication.getInstance().debugTranslator) {
			if (executor == null) {
				executor = Executors.newFixedThreadPool(3);
			}

			executor.execute(new Runnable() {

				@Override
				public void run() {
					try {
						final String contentText = com.memetix.mst.translate.Translate.execute(text, com.memetix.mst.language.Language.CHINESE_SIMPLIFIED);
						if (context != null) {
							((Activity) context).runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (view != null) {
										view.setText(Html.fromHtml(contentText));
									}
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		} else {
			view.setText(text);
		}
	}

	/**
	 * Re-reads the preferred font size and touches the views only when it differs from the current
	 * one; it then applies the new size to every kept paragraph view.
	 */
	public void updateTextSize() {
		int size = AppPreferences.getFontSize(context);
		if (size != textSize) {
			textSize = size;
			if (textViews != null) {
				int newssize = textViews.size();
				for (int i = 0; i < newssize; i++) {
					TextView tv = textViews.get(i);
					if (tv != null) {
						tv.setTextSize(size);
					}
				}
			}
		}
	}

	/**
	 * 加载新闻详情
	 *
	 * @param details
	 * @param newsinfo
	 * @param listener
	 */
	public void bind(NewsDetailInfo details, FlowNewsinfo newsinfo, ParagraphLinkListener listener) {
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
		requestFocusFromTouch();
		LogFactory.createLog().i("news content get focus");
		this.linkListener = listener;

		// The dimensions must be computed before any paragraph or image is appended, because
		// appendImageItem sizes views from them.
		horizontalPadding = DensityUtils.dp2px(context, 15.0f);
		smallPadding = DensityUtils.dp2px(context, 5.0f);
		bottomMargin = DensityUtils.dp2px(context, 20.0f);
		topMargin = DensityUtils.dp2px(context, 10.0f);
		contentWidth = DeviceConfig.getDeviceWidth() - horizontalPadding * 2;

		textSize = AppPreferences.getFontSize(context);
		// With no paragraph list, nothing is appended, and newsinfo.list_images and image loading
		// are left untouched.
		List<NewsDetailParagraph> list = details.paragraphs;
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				NewsDetailParagraph paragraph = list.get(i);
				if (paragraph != null) {
					// A video paragraph only ends the build when a listener is present: paragraphs
					// already appended stay, while the later ones and the image step are skipped.
					// Without a listener, the paragraph is handled like any other.
					if (paragraph.video != null && !TextUtils.isEmpty(paragraph.video.url) && linkListener != null) {
						linkListener.onParagraphLink(paragraph.video.url);
						return;
					} else {
						appendParagraph(paragraph.text, details.leadSource);
						appendImageItem(paragraph.image, newsinfo);
					}
				}
			}

			// 把原列表图片的强制加载标记带到详情图片上，再用详情图片替换原列表
			for (int i = 0; i < images.size(); i++) {
				// For each detail image, the first list image with the same non-null id passes on
				// its isForceLoad flag and is removed from the list. A second detail image with
				// that id therefore matches the next list entry, if there is one.
				if (newsinfo.list_images != null && newsinfo.list_images.size() > 0) {

					Iterator<Imgs> iterator = newsinfo.list_images.iterator();

					while (iterator.hasNext()) {
						Imgs imgs = iterator.next();
						if (imgs != null && imgs.id != null && imgs.id.equals(images.get(i).id)) {
							images.get(i).isForceLoad = imgs.isForceLoad;
							iterator.remove();
							break;
						}
					}
				}

			}

			// From here newsinfo.list_images is the same list as images, so images added later
			// appear in it too.
			newsinfo.list_images = images;
			loadImages(newsinfo);
		}
	}

	/**
	 * 根据加载数据来加载图片
	 * @param newsinfo
	 */
	public void loadImages(FlowNewsinfo newsinfo) {
		// Loads imageViews[i] with images[i] and stops at the end of the shorter list. A null
		// image or one with an empty URL returns at once and leaves all later images unloaded.
		// Images with known dimensions go straight into their prepared view. Those with unknown
		// dimensions are fetched as a bitmap and the view is sized afterwards.
		for (int i = 0; i < imageViews.size(); i++) {
			final ImageView imageView = imageViews.get(i);
			// 组装图片容错性校验
			if (imageView != null) {

				if (i >= images.size()) {
					break;
				}

				final int index = i;
				final Imgs img = images.get(i);

				if (img != null && !TextUtils.isEmpty(img.img_url)) {
					final long t10 = System.currentTimeMillis();
					if (img.height > 0 && img.width > 0) {
						imageView.invalidate();
						// The placeholder is picked from the URL's hash code, so the same URL
						// always gets the same default image.
						GlideImageLoader.loadOriginImage(context, imageView, img.img_url, GlideImageLoader.getDefaultBigImg((img.img_url != null ? img.img_url.hashCode() : 0) ), 0, img.isForceLoad, new RequestListener<String, GlideDrawable>() {


						@Override
						public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
							// Returning false leaves Glide's usual handling of the failure to the
							// target.
							return false;
						}

						@Override
						public boolean onResourceReady(GlideDrawable resource, String o, Target<GlideDrawable> target, boolean b, boolean b1) {

							/***加载第一张图片成功时上报时间***/
							if (index == 0){
								//（上报）从点击到详情完全加载时间
								if (NewsDetailPresenter.newsDetailLoaded) {
									ListReportHelper.reportDetailTime(context.getApplicationContext(),"loaded_detailpage_mobilenetwork", System.currentTimeMillis() - startTime);
								}
								//（上报）下载第一张大图的时间
								ListReportHelper.reportDetailTime(context.getApplicationContext(),"download_detailpage_firstimg", System.currentTimeMillis() - t10);
							}
							// Returning false lets Glide set the drawable on the view as usual.
							return false;
						}
					});
					} else {
						// 尺寸未知的图片，加载完成后按实际尺寸布局
						GlideImageLoader.getInstance().loadAdImage(context, img.img_url, new GlideImageLoader.IGlideLoadListener() {

							@Override
							public void onLoadFinish(GlideImageLoader.GlideImg glideimg) {
								/***加载第一张图片成功时上报时间***/
								if (index == 0){
									//（上报）从点击到详情完全加载时间
									if (NewsDetailPresenter.newsDetailLoaded) {
										ListReportHelper.reportDetailTime(context.getApplicationContext(),"loaded_detailpage_mobilenetwork", System.currentTimeMillis() - startTime);
									}
									//（上报）下载第一张大图的时间
									ListReportHelper.reportDetailTime(context.getApplicationContext(),"download_detailpage_firstimg", System.currentTimeMillis() - t10);
								}
								// Layout and the bitmap are applied only while the activity is not
								// finishing.
								if (!((Activity) context).isFinishing()) {
									LogFactory.createLog().i("load image on ready");
									LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
									layoutParams.width = contentWidth;
									// Scales the bitmap's aspect ratio to the content width with
									// integer division. A 600x400 bitmap at contentWidth 990 gives
									// 990 * 400 / 600 = 660.
									layoutParams.height = (layoutParams.width * glideimg.height) / glideimg.width;
									if (compactSpacing) {
										layoutParams.setMargins(0, 0, 0, bottomMargin);
									} else {
										layoutParams.setMargins(0, topMargin, 0, bottomMargin);
									}
									imageView.setLayoutParams(layoutParams);
									imageView.setScaleType(ImageView.ScaleType.FIT_XY);
									imageView.setPadding(0, smallPadding, 0, 0);
									imageView.requestLayout();

									imageView.setImageBitmap(glideimg.bitmap);
									imageView.setVisibility(View.VISIBLE);
								}
							}
						});
					}
				} else {
					return;
				}
			}
		}
	}

	/**
	 * 加载图片到页面上
	 * 
	 * @param img
	 * @param newsinfo
	 */
	public void appendImageItem(final Imgs img, final FlowNewsinfo newsinfo) {
		// GIFs become a GifView that is added to neither list, so loadImages never loads them and
		// the photo viewer does not show them. Other images get a clickable view: with known size
		// it is laid out at once, and with only a URL it stays hidden until loadImages sizes it.
		// An image with neither size nor URL appends nothing.
		if (img == null) {
			LogFactory.createLog().i("images is null");
		} else {
			String imageUri = img.img_url;
			int height = img.height;
			int width = img.width;
			if("gif".equalsIgnoreCase(img.format)) {
				GifView gifView = new GifView(context);
				gifView.initData(newsinfo, img);
				// Height scales to the content width. For width 500, height 250 and contentWidth
				// 990 it is 495, plus smallPadding for the top padding. A zero width falls back to
				// WRAP_CONTENT.
				int realHeight = width > 0 ? (contentWidth*height)/width : 0;
				LayoutParams layoutParams = new LayoutParams(contentWidth, width > 0 ? realHeight+smallPadding : LayoutParams.WRAP_CONTENT);
				if (compactSpacing) {
					layoutParams.setMargins(0, 0, 0, bottomMargin);
				} else {
					layoutParams.setMargins(0, topMargin, 0, bottomMargin);
				}
				gifView.setLayoutParams(layoutParams);
				gifView.setPadding(0, smallPadding, 0, 0);
				if(((XZAplication)context.getApplicationContext()).nightMode){
					gifView.setAlpha(0.5f);
				}
				appendView(gifView);
			} else {
				ImageView imageView = new ImageView(context);
				// This is the index the image will get in images; a click opens the viewer at that
				// position.
				final int position = images.size();
				if(((XZAplication)context.getApplicationContext()).nightMode){
					imageView.setAlpha(0.5f);
				}
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						LogFactory.createLog().i("click image");
						// Hands the whole current image list to the viewer and records which image
						// was tapped.
						newsinfo.list_images = NewsDetailContent.this.images;
						NewsDetailContent.this.clickedImageIndex = position;
						NewsNavigator.openPhotosView(context, newsinfo, position, false, false);
					}
				});

				if (height > 0 && width > 0) {
					int realHeight = (contentWidth*height)/width;
					// smallPadding is added to the height because the same amount is applied as
					// top padding inside the view, which keeps the image area at realHeight.
					LayoutParams layoutParams = new LayoutParams(contentWidth, realHeight+smallPadding);
					if (compactSpacing) {
						layoutParams.setMargins(0, 0, 0, bottomMargin);
					} else {
						layoutParams.setMargins(0, topMargin, 0, bottomMargin);
					}
					imageView.setLayoutParams(layoutParams);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageView.setPadding(0, smallPadding, 0, 0);
					appendImageView(imageView);
					images.add(img);
				} else if (!TextUtils.isEmpty(imageUri)){
					// Hidden until loadImages learns the real size, then sets the layout and makes
					// it visible.
					imageView.setVisibility(View.GONE);
					appendImageView(imageView);
					images.add(img);
				}

			}

		}
	}
}
