/*
 * Drives the comment area of a news detail screen. It fetches hot comments and a paged list of all
 * comments through DataApi, and merges each all-comments page against comments held locally.
 * Results go to the NewsDetailView on the first load and to the CommentListener on later pages and
 * new posts. The two first-load requests run in parallel and share the dataLoaded and hotLoaded
 * flags, so nothing is delivered until both have answered. The dialog methods set replyTarget
 * before anything is sent, which decides whether posted text becomes a reply or a top-level
 * comment. Likes are collected in memory and sent in one batch from onDestroy, and
 * saveState/restoreState carry the paging flags through a Parcelable.
 */
package com.alnedex.xiaozhi.detail.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.ToastUtils;
import com.alnedex.datasdk.DataApi;
import com.alnedex.datasdk.DataCallback;
import com.alnedex.hotoday.R;
import com.alnedex.model.detail.NewsDetailComment;
import com.alnedex.model.detail.NewsDetailCommentParser;
import com.alnedex.model.detail.NewsDetailKeys;
import com.alnedex.se.PiAccountManager;
import com.alnedex.se.config.MustParam;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.se.model.user.User;
import com.alnedex.xiaozhi.detail.model.NewsDetailView;
import com.alnedex.xiaozhi.detail.ui.view.CommentReplyDialog;
import com.alnedex.xiaozhi.report.ListReportHelper;
import com.alnedex.xiaozhi.setting.UserMessageActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentPresenter {
	/**
	 * Callbacks for follow-up events; the first load goes to NewsDetailView instead.
	 * onCommentsLoaded receives each later page, and onCommentAdded receives the item built
	 * locally after a successful post.
	 */
	public interface CommentListener {
		/**
		 * 评论列表加载成功
		 */
		public void onCommentsLoaded(List<NewsDetailComment> comments,
				int total, boolean noMore);

		/**
		 * 发表评论成功
		 */
		public void onCommentAdded(NewsDetailComment comment);
	}

	private CommonLog log = LogFactory.createLog();


	private String tag = "CommDialogPresenter";

	private Context context;

	/**
	 * 新闻基本信息
	 */
	private FlowNewsinfo newsInfo = null;

	private PiAccountManager accountManager = null;

	/**
	 * Updated only from an all-comments response with code 200, and passed on unchanged when
	 * refresh skips the network.
	 */
	public int total = 0; // 总评论数

	/**
	 * Next page to request from the all-comments endpoint. It starts at 1 and advances only when a
	 * page yields at least one comment after de-duplication.
	 */
	public int page = 1; // 当前页数

	/**
	 * Set when the last parsed page kept fewer than 10 comments; loadMore does nothing while it is
	 * true.
	 */
	public boolean noMore = true;

	/**
	 * Set once the all-comments request has answered, whether it succeeded or failed. Together
	 * with hotLoaded it is the gate in dispatchResult and dispatchAllComments.
	 */
	public boolean dataLoaded = false;

	public boolean hotLoaded = false;

	/**
	 * Keeps loadMore from starting overlapping requests; dispatchAllComments clears it.
	 */
	public boolean loadingMore = false;

	private CommentReplyDialog replyDialog = null;

	private CommentReplyDialog.ReplyDialogBuilder replyBuilder; // 回复弹窗builder

	private ArrayList<NewsDetailComment> hotComments; // 前一页传递的热门评论数据

	private ArrayList<NewsDetailComment> hotList; // 热门评论数据

	private ArrayList<NewsDetailComment> allList; // 所有评论数据

	private ArrayList<NewsDetailComment> localComments; // 本地保存的评论数据

	/**
	 * Comments liked in this session, keyed by comment id (the nickname field), with the score
	 * before the toggle as the value. submitLikes sends only the keys.
	 */
	private HashMap<String, Integer> likedComments;

	private NewsDetailView model;

	private CommentListener listener;

	/**
	 * Null while composing a top-level comment. sendReply reads its nickname, so showReplyDialog
	 * must set it first.
	 */
	private NewsDetailComment replyTarget; // 回复目标评论

	/**
	 * context must be an Activity, because every network callback casts it to check isFinishing.
	 * hotComments and localComments may be null; refresh treats null like empty.
	 */
	public CommentPresenter(Context context, FlowNewsinfo newsInfo,
			ArrayList<NewsDetailComment> hotComments,
			ArrayList<NewsDetailComment> localComments,
			CommentListener listener, NewsDetailView model) {
		this.context = context;
		this.newsInfo = newsInfo;
		this.hotComments = hotComments;
		this.localComments = localComments;
		this.likedComments = new HashMap<String, Integer>();
		this.listener = listener;
		this.model = model;
	}

	/**
	 * When either list passed in has items, the network is skipped: both flags are set, and the
	 * view gets null lists with the current total and noMore. Otherwise paging is reset to page 1
	 * and both requests are started, and whichever answers second triggers dispatchResult.
	 */
	public void refresh() {
		boolean hasLocalCommentData = (hotComments != null && hotComments
				.size() > 0)
				|| (localComments != null && localComments.size() > 0);

		if (hasLocalCommentData) {
			dataLoaded = true;
			hotLoaded = true;
			loadingMore = false;

			if (model != null) {
				model.onCommentDataLoaded(null, null, total, noMore);
			}

			return;
		}

		page = 1;
		noMore = true;
		dataLoaded = false;
		hotLoaded = false;

		loadHotComments();
		loadAllComments(false);
	}

	/**
	 * hotList is cleared before the request so a stale list is not dispatched. With no newsInfo,
	 * hotLoaded is never set, so nothing is dispatched for this refresh.
	 */
	private void loadHotComments() {
		hotList = null;

		if (newsInfo == null) {
			return;
		}

		final long startTime = System.nanoTime();

		String user_id = "";

		DataApi.removeTriple(newsInfo.content_id, "1", user_id,
				new DataCallback() {

					@Override
					public void onSuccess(JSONObject json) {
						// A result that arrives while the Activity is finishing is logged and
						// dropped; no flag is set and nothing is dispatched.
						boolean isDestroy = context == null
								|| ((Activity) context).isFinishing();
						log.i("\nActivity "
								+ (isDestroy ? "Destroy" : " Active")
								+ " loadDataHotComment onSuccess: "
								+ (json == null ? "null" : json.toString()));

						if (isDestroy) {
							return;
						}

						// Elapsed nanoseconds divided by 1,000,000 give milliseconds; for example,
						// 250,000,000 ns is reported as 250.
						long time = (System.nanoTime() - startTime) / 1000000;
						ListReportHelper.reportDetailTime(context
								.getApplicationContext(), "request_hot_comment",
								time);

						hotList = NewsDetailCommentParser.parseCommentList(
								context, json);
						// hotLoaded is set on both success and failure so the all-comments result
						// is not left waiting; after a failure hotList stays null.
						hotLoaded = true;
						dispatchResult();
					}

					@Override
					public void onFail(String msg) {
						boolean isDestroy = context == null
								|| ((Activity) context).isFinishing();
						log.i("\nActivity "
								+ (isDestroy ? "Destroy" : " Active")
								+ " loadDataHotComment onFail: "
								+ (msg == null ? "null" : msg));

						if (isDestroy) {
							return;
						}

						hotLoaded = true;
						dispatchResult();
					}

					@Override
					public void onComplete() {

					}
				});

	}

	/**
	 * isMore picks the receiver. With false (the first load), results go to dispatchResult, which
	 * also waits for the hot request; with true (loadMore), they go to dispatchAllComments. Pages
	 * are requested 10 at a time, starting from the current page.
	 */
	private void loadAllComments(final boolean isMore) {
		allList = null;

		if (newsInfo == null) {
			return;
		}

		final long startTime = System.nanoTime();
		String user_id = "";
		DataApi.requestWithRange(newsInfo.content_id, "1", user_id, page,
				10, new DataCallback() {

					@Override
					public void onSuccess(JSONObject arg0) {
						boolean isDestroy = context == null
								|| ((Activity) context).isFinishing();
						log.i("\nActivity "
								+ (isDestroy ? "Destroy" : " Active")
								+ " loadDataAllComment onSuccess: "
								+ (arg0 == null ? "null" : arg0.toString()));

						if (isDestroy) {
							return;
						}

						long time = (System.nanoTime() - startTime) / 1000000;
						ListReportHelper.reportDetailTime(context
								.getApplicationContext(), "request_all_comment",
								time);

						// size counts the comments kept after de-duplication. It stays 0 when the
						// response is null, has no code, has a code other than 200, or fails to
						// parse.
						int size = 0;
						if (arg0 != null) {
							int code = 0;
							try {
								if (arg0.has(NewsDetailKeys.KEY_CODE)) {
									code = arg0
											.getInt(NewsDetailKeys.KEY_CODE);
								}
								if (code == 200) {
									total = arg0
											.getInt(NewsDetailCommentParser.KEY_TOTAL_CNT);
									ArrayList<NewsDetailComment> remoteComments = NewsDetailCommentParser
											.parseCommentList(context, arg0);
									int len = remoteComments.size();
									if (len > 0) {
										// A remote comment is dropped when its id matches a local
										// comment, so a comment posted in this session is not
										// listed twice. For a local reply, the id checked is that
										// of its first subComment, which is the shape
										// addCommentToList builds.
										if (localComments.size() > 0) {
											allList = new ArrayList<NewsDetailComment>(
													len);
											for (int i = 0; i < len; i++) {
												NewsDetailComment add = remoteComments
														.get(i);
												boolean exists = false;
												for (int exi = 0; exi < localComments
														.size(); exi++) {
													NewsDetailComment base = localComments
															.get(exi);
													String baseId = base.nickname;
													if (base.subComments != null
															&& base.subComments.size() > 0
															&& base.subComments.get(0) != null
															&& !TextUtils
																	.isEmpty(base.subComments
																			.get(0).nickname)) {
														// 本地评论带回复时，用回复的id比较
														baseId = base.subComments.get(0).nickname;
													}
													if (add.nickname != null
															&& add.nickname
																	.equals(baseId)) {
														exists = true;
														break;
													}
												}
												if (!exists) {
													allList.add(add);
												}
											}
										} else {
											allList = remoteComments;
										}
										size = allList.size();
									} else {
										size = 0;
									}
								}
							} catch (JSONException e) {
								log.e("JsonException e : " + e.toString());
								size = 0;
							}
						}

						// Example: page 1 returns 10 comments, none of them local, so page becomes
						// 2 and noMore is false. A later page of 7 moves page to 3 and sets
						// noMore. A page that keeps nothing leaves page as it is and sets noMore.
						if (size > 0) {
							page++;
						}
						noMore = size < 10;
						dataLoaded = true;
						if (!isMore) {
							dispatchResult();
						} else {
							dispatchAllComments();
						}
					}

					@Override
					public void onFail(String msg) {
						boolean isDestroy = context == null
								|| ((Activity) context).isFinishing();
						log.i("\nActivity "
								+ (isDestroy ? "Destroy" : " Active")
								+ " loadDataAllComment onFail: "
								+ (msg == null ? "null" : msg));

						if (isDestroy) {
							return;
						}

						// A failed request still marks dataLoaded so the first load is not
						// blocked; page and noMore keep their values and allList stays null.
						dataLoaded = true;
						if (!isMore) {
							dispatchResult();
						} else {
							dispatchAllComments();
						}
					}

					@Override
					public void onComplete() {
					}
				});

	}

	/**
	 * Delivers to the view only once both requests have answered, then drops the list references
	 * so a later load cannot send them again.
	 */
	private void dispatchResult() {
		if (dataLoaded && hotLoaded) {
			if (model != null) {
				model.onCommentDataLoaded(hotList, allList, total, noMore);
			}
			hotList = null;
			allList = null;
		}
	}

	/**
	 * loadingMore is cleared even when the gate is closed, so the next loadMore can run.
	 */
	private void dispatchAllComments() {
		if (dataLoaded && hotLoaded) {
			if (listener != null) {
				listener.onCommentsLoaded(allList, total, noMore);
			}
			allList = null;
		}
		loadingMore = false;
	}

	/**
	 * Ignored while a page is in flight or after a short page; otherwise it fetches the page
	 * number held in page.
	 */
	public void loadMore() {
		if (loadingMore || noMore) {
			return;
		}
		loadingMore = true;
		loadAllComments(true);
	}

	/**
	 * Builds one entry per liked comment id with optType 1 and posts the array with the local
	 * token. The request goes out even when nothing was liked, with an empty array. Success and
	 * failure are only logged.
	 */
	private void submitLikes() {
		JSONArray arr = new JSONArray();
		if (likedComments.size() > 0) {
			Set<String> commIds = likedComments.keySet();
			try {
				for (String commId : commIds) {
					JSONObject jo = new JSONObject();
					jo.put("commId", commId);
					jo.put("optType", "1"); // 1表示新增点赞
					arr.put(jo);
				}
			} catch (Exception ex) {
				LogFactory.createLog().w(ex);
			}
		}

		String userToken = MustParam.getInstance(context).getLocalToken();
		DataApi.requestArrayWithKey(arr, userToken, new DataCallback() {
			@Override
			public void onSuccess(JSONObject arg0) {
				LogFactory.createLog().i("批量更新评论 成功：" + arg0.toString());
			}

			@Override
			public void onFail(String msg) {
				LogFactory.createLog().i("批量更新评论 失败：" + msg);
			}

			@Override
			public void onComplete() {

			}
		});
	}

	/**
	 * 设置评论喜欢状态。
	 * 
	 * @param comment
	 * @param isLiked
	 *            是否喜欢某条评论
	 */
	public void setLiked(NewsDetailComment comment, boolean isLiked) {
		// -1 means the original state hasn't been captured yet. The first toggle copies the
		// original liked flag (isTop) into score, and later toggles leave it alone.
		if (comment.score.intValue() == -1) {
			comment.score = comment.isTop ? 1 : 0;
		}
		// isTop holds the current liked flag.
		comment.isTop = isLiked;
		if (isLiked) {
			if (comment.score.intValue() != 1) {
				// 该评论本来没赞过才需要告诉后台它最新点赞了
				likedComments.put(comment.nickname, comment.score); // 记录点赞后，之后应该告诉服务器的
			}
			// replyCount works as the like counter here: it goes up by one on a like.
			comment.replyCount++;
		} else {
			// Example: score -1 and isTop false make score 0. A like then adds an entry and raises
			// the counter; an unlike removes the entry, so nothing is sent, and lowers the counter
			// but never below zero.
			likedComments.remove(comment.nickname);
			comment.replyCount = Math.max(0, comment.replyCount - 1);
		}
	}

	/**
	 * replyTarget is set before the dialog is built, so its submit callback calls sendReply
	 * against the right comment. If the builder returns a dialog, it is shown with the keyboard
	 * raised, and cancelling it hides the keyboard.
	 */
	public void showReplyDialog(NewsDetailComment comment) {
		replyTarget = comment;

		replyBuilder = new CommentReplyDialog.ReplyDialogBuilder(context,
				new CommentReplyDialog.ReplyDialogBuilder.OnSubmitListener() {

					@Override
					public void onSubmit(String reply) {
						sendReply(reply);
					}
				});

		replyDialog = replyBuilder.show(comment);
		if (replyDialog != null) {
			replyDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
					replyBuilder.hideKeyboard();
				}
			});
			replyDialog.show();

			replyBuilder.showKeyboard();
		}
	}

	/**
	 * Posts the reply text with the target's comment id and the local token. On success with a
	 * data object, it builds the local item through addCommentToList and toasts the server
	 * message; both steps are skipped inside UserMessageActivity. A response without data is
	 * ignored silently.
	 */
	private void sendReply(final String reply) {
		if (newsInfo == null) {
			return;
		}

		final long startTime = System.nanoTime();
		String authToken = MustParam.getInstance(context).getLocalToken();
		DataApi.requestQuint(newsInfo.content_id, "1", reply,
				replyTarget.nickname, authToken, new DataCallback() {

					@Override
					public void onSuccess(JSONObject arg0) {
						boolean isDestroy = context == null
								|| ((Activity) context).isFinishing();
						log.i("\nActivity "
								+ (isDestroy ? "Destroy" : " Active")
								+ " reply onSuccess : "
								+ (arg0 == null ? "null" : arg0.toString()));

						if (isDestroy) {
							return;
						}

						long time = (System.nanoTime() - startTime) / 1000000;
						ListReportHelper.reportDetailTime(context
								.getApplicationContext(), "request_replay_comment",
								time);

						try {
							JSONObject data = arg0.optJSONObject("data");
							if (data == null) {
								return;
							}

							if (!(context instanceof UserMessageActivity)) {
								addCommentToList(reply, data.getString("commId"),
										data.getString("userName"));

								ToastUtils.showShort(
										context.getApplicationContext(),
										arg0.optString("msg"));
								log.i("评论成功msg : " + arg0.optString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(String msg) {
						boolean isDestroy = context == null
								|| ((Activity) context).isFinishing();
						log.i("\nActivity "
								+ (isDestroy ? "Destroy" : " Active")
								+ " reply onFail : "
								+ (msg == null ? "null" : msg));

						if (isDestroy) {
							return;
						}

						try {
							// The failure text is parsed as JSON to read its msg field; text that
							// is not JSON falls back to the timeout string.
							JSONObject jo = new JSONObject(msg);
							String errMsg = jo.optString("msg");
							ToastUtils.showShort(context.getApplicationContext(),
									errMsg);
							log.i("评论失败msg : " + errMsg);
						} catch (JSONException e1) {
							e1.printStackTrace();

							ToastUtils.showShort(context.getApplicationContext(),
									context.getResources().getString(
											R.string.timeout));
						}
					}

					@Override
					public void onComplete() {
					}
				});

	}

	/**
	 * Builds the item handed to onCommentAdded from the signed-in user, or from a placeholder name
	 * when no user is signed in; a non-empty nickName from the server replaces either. The new
	 * comment id goes into nickname, the field that the de-duplication in loadAllComments
	 * compares. The account manager is obtained under tag here and released in onDestroy. listener
	 * must be non-null.
	 */
	public void addCommentToList(String comment, String commId,
			String nickName) {

		// 本地添加评论
		NewsDetailComment single = new NewsDetailComment();
		// 本地用户头像信息 start

		accountManager = PiAccountManager.getInstance(context
				.getApplicationContext(), tag);
		User user = accountManager.getUser();
		if (user != null) {
			// userIcon takes the user's nickName, language takes the head URL and userName takes
			// the user id.
			single.userIcon = user.nickName;
			single.language = user.headurl;
			single.userName = user.userid;
		} else {
			single.userIcon = context.getString(R.string.news_detail_nick_name);
		}

		if (!TextUtils.isEmpty(nickName)) {
			single.userIcon = nickName;
		}
		// 本地用户头像信息 end

		single.nickname = commId;
		single.content = comment;
		// createTime is in wall-clock milliseconds.
		single.createTime = System.currentTimeMillis();
		single.replyCount = 0;
		single.isTop = false;

		// For a reply, the item handed to the listener is a copy of the target comment carrying
		// the new commId, with the new reply as its only subComments entry. This is the shape the
		// duplicate check in loadAllComments looks for.
		if (replyTarget != null) {
			// 回复，添加到原来的评论里
			NewsDetailComment replyed = new NewsDetailComment();
			replyed.nickname = commId;
			replyed.userIcon = replyTarget.userIcon;
			replyed.language = replyTarget.language;
			replyed.userName = replyTarget.userName;
			replyed.content = replyTarget.content;
			replyed.createTime = System.currentTimeMillis();
			replyed.replyCount = 0;
			replyed.isTop = false;

			ArrayList<NewsDetailComment> replyedList = new ArrayList<NewsDetailComment>();
			replyedList.add(single);

			replyed.subComments = replyedList;
			single = replyed;
		}

		listener.onCommentAdded(single);
	}

	/**
	 * Clears replyTarget so the posted text becomes a top-level comment in addCommentToList. It
	 * then shows the same dialog as showReplyDialog, with no target, and routes submit to
	 * submitComment.
	 */
	public void showCommentDialog() {
		replyTarget = null;

		replyBuilder = new CommentReplyDialog.ReplyDialogBuilder(context,
				new CommentReplyDialog.ReplyDialogBuilder.OnSubmitListener() {

					@Override
					public void onSubmit(String reply) {
						submitComment(reply);
					}
				});

		replyDialog = replyBuilder.show(null);
		if (replyDialog != null) {
			replyDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
					replyBuilder.hideKeyboard();
				}
			});
			replyDialog.show();

			replyBuilder.showKeyboard();
		}
	}

	/**
	 * Same flow as sendReply, without a target id. On success it adds the item locally and shows a
	 * toast, except in UserMessageActivity; on failure it shows the server msg, or the timeout
	 * text if the failure text is not JSON.
	 */
	private void submitComment(final String reply) {
		if (newsInfo == null) {
			return;
		}

		final long startTime = System.nanoTime();
		String authToken = MustParam.getInstance(context).getLocalToken();
		DataApi.requestQuad(newsInfo.content_id, "1", reply, authToken,
				new DataCallback() {

					@Override
					public void onSuccess(JSONObject arg0) {
						boolean isDestroy = context == null
								|| ((Activity) context).isFinishing();
						log.i("\nActivity "
								+ (isDestroy ? "Destroy" : " Active")
								+ " submit onSuccess: "
								+ (arg0 == null ? "null" : arg0.toString()));

						if (isDestroy) {
							return;
						}

						long time = (System.nanoTime() - startTime) / 1000000;
						ListReportHelper.reportDetailTime(context
								.getApplicationContext(), "request_add_comment",
								time);

						try {
							JSONObject data = arg0.optJSONObject("data");
							if (data == null) {
								return;
							}

							if (!(context instanceof UserMessageActivity)) {
								addCommentToList(reply, data.getString("commId"),
										data.getString("userName"));

								ToastUtils.showShort(
										context.getApplicationContext(),
										arg0.optString("msg"));
								log.i("评论成功msg : " + arg0.optString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(String msg) {
						boolean isDestroy = context == null
								|| ((Activity) context).isFinishing();
						log.i("\nActivity "
								+ (isDestroy ? "Destroy" : " Active")
								+ " submit onFail : "
								+ (msg == null ? "null" : msg));

						if (isDestroy) {
							return;
						}

						try {
							JSONObject jo = new JSONObject(msg);
							String errMsg = jo.optString("msg");
							ToastUtils.showShort(context.getApplicationContext(),
									errMsg);
							LogFactory.createLog().i("评论失败msg : " + errMsg);
						} catch (JSONException e1) {
							e1.printStackTrace();

							ToastUtils.showShort(context.getApplicationContext(),
									context.getResources().getString(
											R.string.timeout));
						}
					}

					@Override
					public void onComplete() {
					}
				});

	}

	public void dismissDialog() {
		if (replyDialog != null) {
			replyDialog.dismiss();
		}
	}

	public void cancelReplyDialog() {
		if (replyBuilder != null) {
			replyBuilder.hideKeyboard();
		}
	}

	/**
	 * Unregisters the account manager only if addCommentToList obtained one, then sends pending
	 * likes and closes any open dialog.
	 */
	public void onDestroy() {
		if (accountManager != null) {
			accountManager.unRegister(tag);
		}
		submitLikes();
		dismissDialog();
	}

	/**
	 * Copies only the five paging values; the comment lists are not saved. A null state is
	 * ignored.
	 */
	public void saveState(ICommentPresenterSaveState state) {
		if (state != null) {
			state.total = this.total;
			state.page = this.page;
			state.noMore = this.noMore;
			state.dataLoaded = this.dataLoaded;
			state.hotLoaded = this.hotLoaded;
		}
	}

	public void restoreState(ICommentPresenterSaveState state) {
		if (state != null) {
			this.total = state.total;
			this.page = state.page;
			this.noMore = state.noMore;
			this.dataLoaded = state.dataLoaded;
			this.hotLoaded = state.hotLoaded;
		}
	}

	/**
	 * Parcelable holder for the paging values. Booleans travel as single bytes, 1 for true. The
	 * Parcel constructor must read the fields in the order writeToParcel writes them: total, page,
	 * noMore, dataLoaded, hotLoaded.
	 */
	public static class ICommentPresenterSaveState implements Parcelable {

		public int total = 0;

		public int page = 1;

		public boolean noMore = true;

		public boolean dataLoaded = false;

		public boolean hotLoaded = false;

		public ICommentPresenterSaveState() {
		}

		protected ICommentPresenterSaveState(Parcel in) {
			this.total = in.readInt();
			this.page = in.readInt();
			this.noMore = in.readByte() != 0;
			this.dataLoaded = in.readByte() != 0;
			this.hotLoaded = in.readByte() != 0;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(this.total);
			dest.writeInt(this.page);
			dest.writeByte(noMore ? (byte) 1 : (byte) 0);
			dest.writeByte(dataLoaded ? (byte) 1 : (byte) 0);
			dest.writeByte(hotLoaded ? (byte) 1 : (byte) 0);
		}

		public static final Parcelable.Creator<ICommentPresenterSaveState> CREATOR = new Parcelable.Creator<ICommentPresenterSaveState>() {

			@Override
			public ICommentPresenterSaveState[] newArray(int size) {
				return new ICommentPresenterSaveState[size];
			}

			@Override
			public ICommentPresenterSaveState createFromParcel(Parcel source) {
				return new ICommentPresenterSaveState(source);
			}
		};
	}
}
