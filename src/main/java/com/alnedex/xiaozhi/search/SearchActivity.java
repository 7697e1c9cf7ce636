/*
 * Hosts the search screen and switches its fragments by an integer page state: 1 shows the search
 * box fragment, 2 shows the suggestion list, 3 shows results, and 4 hides suggestions and results.
 * Fragments call back through onEvent with a page number and a Bundle, and each call runs
 * showPage, which builds one transaction, records the new state in pageState and commits it at
 * once. The back key walks the states in reverse (2 and 3 go to 1, 4 goes to 3, 1 closes the
 * activity), and pageState is saved so the last page can be shown again after recreation.
 */
package com.alnedex.xiaozhi.search;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;

import com.alnedex.datasdk.DataSdkFacade;
import com.alnedex.hotoday.R;
import com.alnedex.xiaozhi.application.BaseFragmentActivity;
import com.alnedex.xiaozhi.callback.EventCallbacks;
import com.alnedex.xiaozhi.search.fragment.SearchAssociateSearchFragment;
import com.alnedex.xiaozhi.search.fragment.SearchFragment;
import com.alnedex.xiaozhi.search.fragment.SearchResultFragment;
import com.alnedex.xiaozhi.widget.swipeback.SlidingLayout;

public class SearchActivity extends BaseFragmentActivity implements EventCallbacks.EventCallback {
	private final String logTag = "SearchActivitySearch";

	private SearchFragment searchFragment;
	private SearchAssociateSearchFragment associateFragment;
	private SearchResultFragment resultFragment;
	/**
	 * Stays -1 until the first showPage in onCreate; only showPage changes it, and only to the
	 * values 1 to 4.
	 */
	private int pageState = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		int stackSize = getSupportFragmentManager().getBackStackEntryCount();
		Log.v(logTag, "Obj:" + this + " stackSize:" + stackSize);
		FragmentManager fragmentManager = getSupportFragmentManager();
		// After recreation the fragment manager has already re-added the fragments, so they are
		// looked up by the same class-name tags showPage uses when adding them, which keeps
		// showPage from adding second copies.
		searchFragment = (SearchFragment) fragmentManager.findFragmentByTag(SearchFragment.class.getName());
		associateFragment = (SearchAssociateSearchFragment) fragmentManager.findFragmentByTag(SearchAssociateSearchFragment.class.getName());
		resultFragment = (SearchResultFragment) fragmentManager.findFragmentByTag(SearchResultFragment.class.getName());
		Bundle data = new Bundle();
		// Read by SearchFragment as its page type; 1 selects the layout with live typing
		// suggestions.
		data.putInt("data", 1);
		showPage(1, data);// 1为默认,加载默认之后,判断上一次操作;
		// The saved page is applied on top of page 1. For example, a saved 3 first shows the
		// search fragment, then shows the existing result fragment with null args so it is not
		// rebuilt.
		if (savedInstanceState != null) {
			int state = savedInstanceState.getInt("state", -1);
			if (state != -1 && state != 1) {
				showPage(state, null);
			}
		}
		new SlidingLayout(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		DataSdkFacade.enterListScenario("0x010722");
	}

	@Override
	protected void onPause() {
		super.onPause();
		DataSdkFacade.exitListScenario("0x010722");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("state", pageState);
	}

	/**
	 * 监听物理键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.v(this.getClass().getSimpleName(), "onKeyDown:");
		boolean b;
		// Only the first down event of a back press is handled, so held-key repeats are ignored.
		// Returning true consumes the key, so on pages 2 to 4 the default back handling never
		// finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
			handleBackKey(pageState);
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	/**
	 * 点击物理键
	 * 
	 * @param sourcePageState
	 */
	private void handleBackKey(int sourcePageState) {
		if (sourcePageState == 1) {
			finish();
		} else if (sourcePageState == 2) {
			showPage(1, null);
		} else if (sourcePageState == 3) {
			showPage(1, null);
		} else if (sourcePageState == 4) {
			showPage(3, null);
		}
	}

	private void showPage(int pageState, Bundle args) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (pageState == 1) {
			if (searchFragment != null) {
				transaction.show(searchFragment);
			} else {
				searchFragment = SearchFragment.newInstance(args);
				transaction.add(R.id.rss_default_container_fragment, searchFragment, SearchFragment.class.getName());
			}
			if (associateFragment != null) {
				transaction.hide(associateFragment);
			}
			if (resultFragment != null) {
				transaction.hide(resultFragment);
			}
			this.pageState = 1;
		} else if (pageState == 2) {
			if (associateFragment != null) {
				associateFragment.updateKeyword(args);// 刷新
				transaction.show(associateFragment);
			} else {
				associateFragment = SearchAssociateSearchFragment.newInstance(args);
				transaction.add(R.id.rss_search_fragmentContainer, associateFragment, SearchAssociateSearchFragment.class.getName());
			}
			if (resultFragment != null) {
				transaction.hide(resultFragment);
			}
			this.pageState = 2;
		} else if (pageState == 3) {
			// The search box fragment stays visible on the result page; its keyboard is closed and
			// its text set to the query.
			if (searchFragment != null) {
				searchFragment.hideKeyboard(getApplicationContext());// 隐藏键盘
				searchFragment.updateKeyword(args);
			}
			if (associateFragment != null) {
				transaction.hide(associateFragment);
			}
			if (resultFragment != null) {
				transaction.show(resultFragment);
				// A new query replaces the result fragment instead of updating it, and the remove
				// overrides the earlier show within the same transaction. With null args, as when
				// going back from page 4, the existing results are only shown again.
				if (args != null) {// 刷新数据
					transaction.remove(resultFragment);
					resultFragment = SearchResultFragment.newInstance(args);
					transaction.add(R.id.rss_search_fragmentContainer, resultFragment, SearchResultFragment.class.getName());
				}
			} else {
				resultFragment = SearchResultFragment.newInstance(args);
				transaction.add(R.id.rss_search_fragmentContainer, resultFragment, SearchResultFragment.class.getName());
			}
			this.pageState = 3;
		}else if (pageState == 4) {
			if (associateFragment != null) {
				transaction.hide(associateFragment);
			}
			if (resultFragment != null) {
				transaction.hide(resultFragment);
			}
			this.pageState = 4;
		}
		transaction.commitAllowingStateLoss();
		// Runs the commit synchronously so the fragments are in place before the next showPage, as
		// in onCreate where page 1 and the saved page are shown back to back.
		fragmentManager.executePendingTransactions();
	}

	@Override
	public void onEvent(int requestCode, Bundle args) {
		showPage(requestCode, args);
	}
}
