/*
 * Builds a bottom-anchored dialog where the user types a reply to a comment. It shows a live
 * character count and passes the trimmed, rule-processed text to a caller-supplied listener.
 * ReplyDialogBuilder.show inflates the layout, wires a text watcher, a back-key handler and a
 * submit handler, and returns the dialog without displaying it. The builder holds weak references
 * to the context and to the edit, submit and count views. Since show creates the view references,
 * showKeyboard and hideKeyboard do nothing before show has run. The context is cast to Activity
 * throughout, so it must be one.
 */
package com.alnedex.xiaozhi.detail.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.alnedex.analytics.AnalyticsReporter;
import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.KeyBoardUtils;
import com.alnedex.core.utils.StringUtils;
import com.alnedex.core.utils.ToastUtils;
import com.alnedex.hotoday.R;
import com.alnedex.model.detail.NewsDetailComment;
import com.alnedex.xiaozhi.widget.KeyBackEditText;

import java.lang.ref.WeakReference;

public class CommentReplyDialog extends Dialog {

	public CommentReplyDialog(Context context, int theme) {
		super(context, theme);
	}
	
	/**
	 * A negative y lies above the dialog's window, so such a touch cancels the dialog before the
	 * normal touch handling runs.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event){
		float y = event.getY();
		if (y < 0) {
			cancel();
		}
		return super.onTouchEvent(event);
	}

	public static class ReplyDialogBuilder{
		private WeakReference<Context> contextRef;
		private WeakReference<KeyBackEditText> editRef;
		private WeakReference<TextView> submitText;
		private WeakReference<TextView> countText;
		private TextView sourceText;
		/**
		 * Maximum reply length in characters; longer input is cut back to this many.
		 */
		private final int maxLength = 140;
		
		private OnSubmitListener listener;
		
		public ReplyDialogBuilder(Context context, OnSubmitListener listener){
			contextRef = new WeakReference<Context>(context);
			this.listener = listener;
		}
		
		/**
		 * The 200 ms delayed task rechecks every reference and whether the activity is finishing,
		 * because any of them may be gone by the time it fires.
		 */
		public void showKeyboard(){
			if(null == editRef || null == editRef.get())
				return;
			
			editRef.get().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (contextRef == null || contextRef.get() == null) return;
					if (((Activity) contextRef.get()).isFinishing()) return;
					if (editRef == null || editRef.get() == null) return;
					KeyBoardUtils.openKeybord(editRef.get(),
							contextRef.get());
				}
			}, 200L);
		}
		
		/**
		 * Does nothing if the activity is finishing or show has not yet created the edit field;
		 * otherwise it posts the keyboard closing to the field's message queue.
		 */
		public void hideKeyboard(){
			if (contextRef == null || contextRef.get() == null) return;
			if (((Activity) contextRef.get()).isFinishing()) return;
			if (editRef == null || editRef.get() == null) return;
			editRef.get().post(new Runnable() {
			@Override
			public void run() {
					KeyBoardUtils.closeKeybord(editRef.get(),contextRef.get());
					KeyBoardUtils.hideSoftKeyboard((Activity) contextRef.get());
				}
			});
		}
		
		/**
		 * Returns null without building anything when the context is gone or the activity is
		 * finishing, so callers must check the result.
		 */
		public CommentReplyDialog show(NewsDetailComment comment){
			if(null == contextRef || null == contextRef.get() || ((Activity)contextRef.get()).isFinishing()){
				LogFactory.createLog().i("mContext is null !!!");
				return null;
			}
			LayoutInflater inflater = LayoutInflater.from(contextRef.get());
			final CommentReplyDialog replyDialog = new CommentReplyDialog(contextRef.get(), R.style.DialogBottom);
			View view = inflater.inflate(R.layout.dialog_comment_reply_main, null);
			
			replyDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			replyDialog.setCanceledOnTouchOutside(true);
			
			sourceText = (TextView)view.findViewById(R.id.comment_source_text);
			if(null != comment){
				sourceText.setVisibility(View.VISIBLE);
				// The quote line reads "@", the comment's userIcon field, ": " and its content;
				// with a null comment the line is hidden.
				sourceText.setText("@" + comment.userIcon + ": " + comment.content);
			}else {
				sourceText.setVisibility(View.GONE);
			}
			
			editRef = new WeakReference<KeyBackEditText>((KeyBackEditText)view.findViewById(R.id.comment_edit));
			submitText	= new WeakReference<TextView>((TextView)view.findViewById(R.id.comment_dialog_submit));
			countText	= new WeakReference<TextView>((TextView)view.findViewById(R.id.comment_count_text));
			
			editRef.get().addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					int textLength = s.length();
					// Submit is enabled only above one character: "a" disables it, "ab" enables
					// it.
					submitText.get().setEnabled(textLength > 1);
					// A 145-character paste is cut to its first 140 characters and the cursor
					// moves to the end. setText fires this watcher again with length 140, and that
					// pass sets the counter to "140/140".
					if(textLength > maxLength){
						ToastUtils.show(contextRef.get(), contextRef.get().getResources().getString(R.string.size_beyond_limit), Toast.LENGTH_SHORT);
						CharSequence tempText = s.subSequence(0, maxLength);
						editRef.get().setText(tempText);
						editRef.get().setSelection(tempText.length());
					}else {
						countText.get().setText(s.length() + "/" + maxLength);
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int arg1,
						int arg2, int arg3) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
			
			// Pressing back in the edit field hides the keyboard and dismisses the dialog.
			editRef.get().setKeyBackUpListener(new KeyBackEditText.KeyBackUpListener() {
				@Override
				public void onKeyBackUp() {
					hideKeyboard();
					replyDialog.dismiss();
				}
			});
			
			
			submitText.get().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String comment = editRef.get().getText().toString().trim();

					// The empty and length checks below apply to the processed result, not to the
					// raw trimmed input.
					String upadtedComment = StringUtils.getUpDataRules(comment);
					if(StringUtils.isEmpty(upadtedComment)){
						ToastUtils.showShort(contextRef.get(), contextRef.get().getString(R.string.comm_no_input));
						return;
					}
					
					// A result under two characters is rejected with a toast, matching the submit
					// button's enable rule.
					if(upadtedComment.length()<2){
						ToastUtils.showShort(contextRef.get(), contextRef.get().getString(R.string.news_detail_comment_num_limit));
						return;
					}

					// The keyboard is hidden and the dialog dismissed before the listener runs.
					// The field is cleared afterwards, then the post is logged as an analytics
					// event.
					hideKeyboard();
					if(null != replyDialog)
						replyDialog.dismiss();
					
					listener.onSubmit(upadtedComment);
					editRef.get().setText("");

					AnalyticsReporter.logEvent(contextRef.get(), "article_postcomment");
				}
			});
 
			replyDialog.setContentView(view);
			// The window is pinned to the bottom of the screen, full width and as tall as its
			// content.
			Window dialogWindow = replyDialog.getWindow();
			dialogWindow.setGravity(Gravity.BOTTOM);
			dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			
			return replyDialog;
		}
		
		/**
		 * Receives the processed reply only after it passes the empty and minimum-length checks.
		 */
		public interface OnSubmitListener{
			public void onSubmit(String reply);
		}
	}
}
