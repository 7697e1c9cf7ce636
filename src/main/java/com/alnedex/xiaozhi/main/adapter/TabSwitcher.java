/*
 * Switches fragments in one container as the buttons of a RadioGroup are checked, pairing the i-th
 * radio child with the i-th fragment in the list. The constructor registers itself as the
 * checked-change listener and shows fragment 0. Each later check pauses and stops the added
 * fragments of unchecked tabs and notifies the optional extra listener. It then adds the chosen
 * fragment if needed, shows it and hides the rest in one transaction. currentIndex, updated after
 * each commit, sets the slide direction of the next transaction.
 */
package com.alnedex.xiaozhi.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;
import com.alnedex.hotoday.R;

import java.util.List;

/**
 * 主界面下面的tab .
 */
public class TabSwitcher implements RadioGroup.OnCheckedChangeListener {
	private List<Fragment> fragments;
	private RadioGroup radioGroup;
	private FragmentActivity activity;
	private int containerId;
	private CommonLog log = LogFactory.createLog();

	/**
	 * fragments must hold at least as many entries as radioGroup has children, because
	 * onCheckedChanged indexes it by child position.
	 */
	public TabSwitcher(final FragmentActivity activity,
					   List<Fragment> fragments, int containerId, RadioGroup radioGroup) {
		super();
		this.fragments = fragments;

		this.radioGroup = radioGroup;
		this.activity = activity;
		this.containerId = containerId;
		radioGroup.setOnCheckedChangeListener(this);

		// 显示第一个Fragment
		Fragment f = fragments.get(0);
		if (f != null) {
			// An already added first fragment is shown and resumed; otherwise it is added under
			// the tag "0" without hiding the others.
			if (f.isAdded()) {
				showFragment(0);
				f.onResume();
			} else {
				FragmentTransaction transaction = activity
						.getSupportFragmentManager().beginTransaction();
				transaction.add(containerId, fragments.get(0), ""
						+ 0);
				transaction.commit();
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		log.i(String.format("onCheckedChanged A checkedId %s rgs.getChildCount()，　 checkedId　is: " + checkedId, radioGroup.getChildCount()));
		int index = -1;
		for (int i = 0, count = radioGroup.getChildCount(); i < count; i++) {
			if (radioGroup.getChildAt(i).getId() == checkedId) {
				index = i;
			} else {
				Fragment fragment = fragments.get(i);
				// Any null fragment among the unchecked tabs ends the handler before the checked
				// tab is shown.
				if (fragment == null) {

					log.i("onCheckedChanged B " + i + ", fragment is null !!!");
					return;
				}

				log.i("onCheckedChanged C fragment.isAdded(): "
						+ fragment.isAdded());
				if (fragment.isAdded()) {
					log.i("onCheckedChanged D onPause()");

					// The visibility hint is cleared and onPause and onStop are called directly on
					// the fragment.
					fragment.setUserVisibleHint(false);
					fragment.onPause();
					fragment.onStop();
				}
			}
		}

		// index stays -1 when checkedId matches no child, and then nothing is shown.
		if (index != -1) {

			log.i("onCheckedChanged E onRgsExtraCheckedChangedListener is "
					+ (extraListener != null ? "OK " : "null ")
					+ ", checkedId: " + checkedId + ", i: " + index);
			// The extra listener hears the change before the new fragment is committed.
			if (extraListener != null) {
				extraListener.onTabChanged(group, checkedId, index);
			}
			Fragment fragment = fragments.get(index);
			if (fragment == null) {
				log.i(index + ", fragment is null !!!");
			} else {
				FragmentTransaction fragmentTransaction = createTransaction(index);
				if (!fragment.isAdded()) {
					log.i("Not added, need added !!!");
					fragmentTransaction.add(containerId, fragment, "" + index);
				}
				commitFragment(fragmentTransaction, index);
				// commitFragment runs executePendingTransactions, so a fragment added just above
				// already reports isAdded() true here and gets onResume.
				if (fragment.isAdded()) {
					log.i("onCheckedChanged F onResume()");
					fragment.onResume();
				}

			}
		}
	}

	private int currentIndex;

	/**
	 * Called only from the constructor. It uses the same hide-all-but-one steps as commitFragment
	 * but builds its own transaction.
	 */
	private void showFragment(int index) {

		if (index >= 0 && index < fragments.size()) {
			FragmentTransaction fragmentTransaction = createTransaction(index);
			for (int i = 0, size = fragments.size(); i < size; i++) {
				if (index == i) {

				} else {
					Fragment fm = fragments.get(i);
					if (fm == null) {
						log.i("continue ......");
						continue;
					}
					fragmentTransaction.hide(fm);
				}
			}
			Fragment fm = fragments.get(index);
			if (fm != null) {
				fragmentTransaction.show(fm);
				fm.setUserVisibleHint(true);
			}
			fragmentTransaction.commit();
			activity.getSupportFragmentManager().executePendingTransactions();
			this.currentIndex = index;
		}
	}

	private void commitFragment(FragmentTransaction fragmentTransaction,
								int index) {

		for (int i = 0, size = fragments.size(); i < size; i++) {
			if (index == i) {

			} else {
				Fragment fm = fragments.get(i);
				if (fm == null) {
					log.i("continue ......");
					continue;
				}
				fragmentTransaction.hide(fm);
			}
		}
		Fragment fm = fragments.get(index);
		if (fm != null) {
			fragmentTransaction.show(fm);
			fm.setUserVisibleHint(true);
		}
		fragmentTransaction.commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		this.currentIndex = index;
	}

	/**
	 * A higher index slides left, otherwise right. For example, tab 0 to 2 uses the left
	 * animations and 2 back to 1 uses the right ones. An equal index also takes the right pair.
	 */
	private FragmentTransaction createTransaction(int index) {
		FragmentTransaction fragmentTransaction = activity
				.getSupportFragmentManager().beginTransaction();
		if (index > this.currentIndex) {
			fragmentTransaction
					.setCustomAnimations(R.anim.fragment_slide_left_in,
							R.anim.fragment_slide_left_out);
		} else {
			fragmentTransaction
					.setCustomAnimations(R.anim.fragment_slide_right_in,
							R.anim.fragment_slide_right_out);
		}
		return fragmentTransaction;
	}


	private OnExtraCheckedListener extraListener = null;
	public void setExtraListener(OnExtraCheckedListener extraListener){
		this.extraListener = extraListener;
	}

	/**
	 * Base class with an empty onTabChanged; subclasses override it to hear tab switches.
	 */
	public static class OnExtraCheckedListener {
		public void onTabChanged(RadioGroup group, int checkedId, int index) {};
	}

}
