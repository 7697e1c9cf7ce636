/*
 * Provides the search box and turns typing into page events for the host activity. Pressing search
 * or Enter sends event 3 with the trimmed text. With page type 1, each edit also schedules a
 * debounced runnable that sends event 2 with the text, or event 1 when the box is empty. The
 * keyword field holds the last query searched or set from outside, and the watcher skips text
 * equal to it, so filling the box programmatically does not reopen suggestions. Page type and
 * keyword are parceled into the saved state and read back on restore.
 */
package com.alnedex.xiaozhi.search.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alnedex.core.utils.ToastUtils;
import com.alnedex.hotoday.R;
import com.alnedex.xiaozhi.application.BaseFragment;
import com.alnedex.xiaozhi.callback.EventCallbacks;

public class SearchFragment extends BaseFragment {
	private View rootView;
	
	private EditText searchEdit;
	private TextView cancelButton;
	private FrameLayout container;
	/**
	 * Taken from the "data" argument; 1 selects the layout with live suggestions and the history
	 * and hot-tag child fragment hookup, and any other value selects the plain layout.
	 */
	private int pageType=0;
	private String keyword="";
	
	private EventCallbacks.EventCallback listener;//事件回调监听器
	
	public static SearchFragment newInstance(Bundle args) {
		SearchFragment fragment = new SearchFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			listener=(EventCallbacks.EventCallback) getActivity();//监听器初始化
		}catch (Exception e){
			e.printStackTrace();
		}
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Built once and returned again on later calls, so the listeners and the handler are set
		// up a single time.
		if(rootView==null){
			if(getArguments()!=null){
				pageType=getArguments().getInt("data");//1为默认
			}
			rootView=inflater.inflate(pageType==1?R.layout.rss_search_1:R.layout.rss_search_0, null);
			saveViewState();
			bindViews(rootView);
			restoreViewState();
			captureViewState();
		}
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Moves the cursor to the end of any text already in the box.
		String key=searchEdit.getText().toString();
		if(!TextUtils.isEmpty(key))
			searchEdit.setSelection(key.length());
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		// Drops any pending searchRunnable, so it cannot send an event after the fragment is
		// destroyed.
		if(handler!=null)
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	

	/**
	 * Carries pageType and keyword through the saved state. The Parcel constructor must read the
	 * fields in the order writeToParcel writes them, the int first and then the string.
	 */
	static final class ISaveState implements Parcelable {
		int pageType = 0;
		String keyword="";

		public ISaveState(){
		}

		public ISaveState(int pageType, String keyword) {
			this.pageType = pageType;
			this.keyword = keyword;
		}



		protected ISaveState(Parcel in) {
			pageType = in.readInt();
			keyword = in.readString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(pageType);
			dest.writeString(keyword);
		}

		public static final Creator<ISaveState> CREATOR = new Creator<ISaveState>() {
			@Override
			public ISaveState createFromParcel(Parcel in) {
				return new ISaveState(in);
			}

			@Override
			public ISaveState[] newArray(int size) {
				return new ISaveState[size];
			}
		};
	}
	@Override
	protected void onSaveState2(Bundle outState) {
		super.onSaveState2(outState);
		outState.putParcelable("SearchFragment", new ISaveState(pageType,keyword));
	}
	
	@Override
	protected void onRestoreState2(Bundle savedInstanceState) {
		super.onRestoreState2(savedInstanceState);
		// If the bundle holds nothing under this key, the current values are kept.
		ISaveState oData = savedInstanceState.getParcelable("SearchFragment");
		if(oData!=null){
			pageType=oData.pageType;
			keyword=oData.keyword;
		}
	}
	
	private SearchHandler handler=null;
	private void saveViewState() {
		// Created on the thread running onCreateView, so the delayed searchRunnable runs on that
		// same thread and can read the edit text.
		handler=new SearchHandler();
	}
	
	private void bindViews(View rootView) {
		container = (FrameLayout) rootView.findViewById(R.id.rss_search_fragmentContainer);
		cancelButton = (TextView) rootView.findViewById(R.id.rss_search_cancel);
		searchEdit = (EditText) rootView.findViewById(R.id.rss_search_edit);
	}
	
	private void restoreViewState() {
		//取消
		cancelButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				hideKeyboard(getContext());
				getActivity().finish();
			}});
		searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		//监听enter键
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {  //键盘监听
            @Override  
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            	Log.v("onEditorAction",  "event:"+(event!=null?event.getAction():-100));
                // Both the IME search action and a hardware Enter key-down start a search. True is
                // returned either way, so an empty query shows a toast and still consumes the
                // action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH //3||KeyEvent.KEYCODE_ENTER为 66
						||(event!=null&&event.getKeyCode()==KeyEvent.KEYCODE_ENTER&&event.getAction() == KeyEvent.ACTION_DOWN)) {
                    String key=searchEdit.getText().toString().trim();
                    if(TextUtils.isEmpty(key))
                		ToastUtils.showShort(getContext(), getString(R.string.search_cannot_null));
                    else{
                    	searchEdit.setSelection(key.length());
                		hideKeyboard(getContext());
                		search(key);
                	}
					return true;
                }  
                return false;  
            }  
        });  
		if(pageType==1){
			searchEdit.addTextChangedListener(new TextWatcher() {//监听输入的内容
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int after) {
					//s:变化后的字符串
					String key = s.toString().trim();
					// Non-empty text that differs from the last query, or empty text, reschedules
					// the runnable: after 500 ms for text, at once for an empty box. Typing "a"
					// then "ab" within 500 ms cancels the first post, so only one event goes out,
					// for "ab". Text equal to keyword is skipped, which is the case when
					// updateKeyword fills the box.
					if((key.length()>0&&!keyword.equals(s.toString().trim()))||key.length()==0){//输入了key;没有输入key
						handler.removeCallbacks(searchRunnable);
						handler.postDelayed(searchRunnable, key.length()>0?500:0);//变化500毫秒之后才回调
					}
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,int after) {
					Log.v("SearchFragment.BBB", "key:"+s);
				}

				@Override
				public void afterTextChanged(Editable s) {
					//s:变化后的所有字符串
					Log.v("SearchFragment.CCC", "key:"+s.toString());
				}
			});
			// When the child fragment is present, it gets the host callback so its own events
			// reach the activity.
			SearchHistoryHotTagFragment f = (SearchHistoryHotTagFragment)getChildFragmentManager().findFragmentById(R.id.search_history_hottag);
			if(f!=null){
				f.setEventCallback(listener);//设置事件监听
			}
		}
	}
	
	private void captureViewState() {
		if(pageType==0){
		}
		prepareContext(getContext());
	}
	
	public void prepareContext(Context context){
	}
	
	
	/**
	 * Removing the pending runnable keeps a late suggestion event from following the result event.
	 * Event 3 asks the host for the result page.
	 */
	private void search(String key){
		keyword=key;
		handler.removeCallbacks(searchRunnable);
		if(listener!=null){
			Bundle args = new Bundle();
			args.putString("data", key);
			listener.onEvent(3, args);
		}
	}
	/**
	 * Does nothing before the views are bound; otherwise closes the soft keyboard for the edit
	 * text's window.
	 */
	public void hideKeyboard(Context context) {
		if(searchEdit!=null){
			InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
		}
	}
	
	/**
	 * Reads the box when it runs, not when it was posted, so it sends the text as it stands after
	 * the last edit.
	 */
	private Runnable searchRunnable=new Runnable(){
		@Override
		public void run() {
        	String key=searchEdit.getText().toString().trim();
        	Log.v("searchRunnable", "key:"+key);
        	if(listener!=null){
	        	if(key.length()>0){
					Bundle args = new Bundle();
					args.putString("data", key);
					listener.onEvent(2, args);
				}else{
					listener.onEvent(1, null);
				}
        	}
		}
	};
	/**
	 * Sets keyword before setText so the text watcher sees an unchanged keyword and schedules no
	 * suggestion event. A missing or empty key leaves the box as it is, but the child history
	 * fragment is refreshed whenever it exists.
	 */
	public void updateKeyword(Bundle args){
		if(args!=null){
			String key=args.getString("data");
			if(!TextUtils.isEmpty(key)){
				keyword=key;
				searchEdit.setText(key);
				searchEdit.setSelection(key.length());
			}
		}
		SearchHistoryHotTagFragment f = (SearchHistoryHotTagFragment)getChildFragmentManager().findFragmentById(R.id.search_history_hottag);
		if(f!=null){
			f.refresh();
		}
	}
	
	private static class SearchHandler extends Handler{
        
    }

}
