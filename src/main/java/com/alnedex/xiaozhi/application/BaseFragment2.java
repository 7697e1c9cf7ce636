package com.alnedex.xiaozhi.application;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnedex.analytics.AnalyticsReporter;
import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;

/**
 * BaseFragment on the platform Fragment, for screens hosted by a plain Activity (the YouTube
 * player activity). Same hooks: onLazyLoad2, onSaveState2/onRestoreState2 and setUserVisible.
 */
public class BaseFragment2 extends Fragment {
	protected CommonLog log = LogFactory.createLog();
	private Bundle savedState;
	protected boolean userVisible = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		if (null != args) {
			savedState = args.getBundle("key_save_state");
			if (null != savedState) {
				onRestoreState2(savedState);
			}
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		AnalyticsReporter.reportResume(getActivity());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		saveViewState();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveViewState();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			onLazyLoad2();
		}
	}

	protected void onLazyLoad2() {
	}

	protected void setUserVisible(boolean visible) {
		this.userVisible = visible;
		if (visible)
			onLazyLoad2();
	}

	protected boolean isUserVisible() {
		return userVisible;
	}

	private void saveViewState() {
		if (null != getView()) {
			savedState = new Bundle();
			onSaveState2(savedState);
		}
		if (null != savedState && null != getArguments()) {
			getArguments().putBundle("key_save_state", savedState);
		}
	}

	protected void onRestoreState2(Bundle savedState) {
	}

	protected void onSaveState2(Bundle outState) {
	}
}
