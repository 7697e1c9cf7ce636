/*
 * Keeps subclass view state across view destruction by storing a bundle in the fragment's own
 * arguments, restores the hidden status after recreation, applies the language on create, and
 * reports resume and pause to AnalyticsReporter. Subclasses write the bundle in onSaveState2 and
 * read it in onRestoreState2. onDestroyView and onSaveInstanceState capture it, and onCreateView
 * replays it before the view is built. setUserVisibleHint routes to onVisible2, which triggers
 * onLazyLoad2, or to onInvisible. setUserVisible triggers onLazyLoad2 only when it is set to true.
 */
package com.alnedex.xiaozhi.application;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnedex.analytics.AnalyticsReporter;
import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;
import com.alnedex.language.LanguageHelper;

public class BaseFragment extends Fragment {
	/**
	 * Key under which the hidden flag is saved, so that onCreate can hide the fragment again after
	 * the system recreates it.
	 */
	private final String hiddenKey = "isHidden";
	protected CommonLog log = LogFactory.createLog();
	protected long startTime = -1;
	private long resumeTime = -1;
	/**
	 * Last captured view-state bundle. It is also written into the arguments under key_save_state,
	 * so it outlives the view for as long as the fragment instance lives.
	 */
	Bundle savedState;
	protected int pageIndex = 0;

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public BaseFragment() {
		// The arguments are created up front because saveViewState only writes into an existing
		// arguments bundle. Setting them works here because the fragment is not attached yet.
		if (getArguments() == null) {
			setArguments(new Bundle());
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (null != savedInstanceState && savedInstanceState.getBoolean(hiddenKey)) {
			// The hide is committed as its own transaction. Without it, a fragment that was hidden
			// before recreation would show again.
			getFragmentManager().beginTransaction().hide(this).commit();
		}
		LanguageHelper.initLanguage(getActivity().getApplicationContext());
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Restoring runs before the view exists, so onRestoreState2 receives the saved bundle
		// before the subclass builds its layout. The boolean result is ignored.
		restoreViewState();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		resumeTime = System.currentTimeMillis();
		super.onResume();
		AnalyticsReporter.reportResume(BaseFragment.this.getActivity());
	}

	@Override
	public void onPause() {
		// Pause is reported only when startTime is not -1. This class never assigns startTime, so
		// pause events are sent only if a subclass sets it. Nothing is sent while the activity is
		// finishing.
		if ((getActivity() != null) && (!getActivity().isFinishing()) && (startTime != -1)) {
			AnalyticsReporter.reportPause(BaseFragment.this.getActivity());
		}
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// When getView returns null, the previously captured bundle is written to the arguments
		// again unchanged.
		saveViewState();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			onVisible2();
		} else {
			onInvisible();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (null != outState) {
			// Only the hidden status goes into outState. View state travels in the arguments,
			// which are saved together with the fragment.
			outState.putBoolean(hiddenKey, isHidden());
		}
		saveViewState();
	}

	protected void onVisible2() {
		onLazyLoad2();
	}

	protected void onInvisible() {

	}

	protected void onLazyLoad2() {

	}

	protected boolean userVisible = false;

	/**
	 * Setting the value to false calls nothing. Each call with true triggers onLazyLoad2 again,
	 * even if the fragment is already visible.
	 */
	protected void setUserVisible(boolean visible) {
		this.userVisible = visible;
		if (visible)
			onLazyLoad2();
	}

	protected boolean isUserVisible() {
		return userVisible;
	}

	// Keeps the last captured view state in the fragment arguments
	private void saveViewState() {
		// With no view, the last captured bundle is kept and stored again below.
		if (null != getView()) {
			savedState = captureViewState();
		}
		if (null != savedState) {
			Bundle args = getArguments();
			if (null != args) {
				args.putBundle("key_save_state", savedState);
			}
		}
	}

	private boolean restoreViewState() {
		boolean restored = false;
		Bundle args = getArguments();
		if (null != args) {
			savedState = args.getBundle("key_save_state");
			if (null != savedState) {
				applyRestoredState();
				restored = true;
			}
		}
		return restored;
	}

	/**
	 * Each capture starts from a new bundle, so keys that a subclass stops writing are not carried
	 * over.
	 */
	private Bundle captureViewState() {
		Bundle bundle = new Bundle();
		onSaveState2(bundle);
		return bundle;
	}

	private void applyRestoredState() {
		if (null != savedState) {
			onRestoreState2(savedState);
		}
	}

	protected void onRestoreState2(Bundle savedState) {
	}

	protected void onSaveState2(Bundle outState) {
	}
}
