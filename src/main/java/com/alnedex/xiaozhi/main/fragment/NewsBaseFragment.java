/*
 * Reports a page enter and a page exit to the data SDK for each period when the fragment is both
 * resumed and visible to the user. It gets the page name from the subclass's `applyRestoredState`
 * and adds a `view_mode` stat parameter.
 */
package com.alnedex.xiaozhi.main.fragment;

import com.alnedex.datasdk.DataSdkFacade;
import com.alnedex.xiaozhi.application.BaseFragment;
import com.alnedex.xiaozhi.offline.OfflineManager;

import java.util.HashMap;

public abstract class NewsBaseFragment extends BaseFragment {
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visibility hint can change while the fragment is not resumed; those changes are left
        // to `onResume` and `onPause`, so each visible, resumed span reports one enter and one
        // exit.
        if (isResumed()) {
            if (isVisibleToUser) {
                DataSdkFacade.enterPage(applyRestoredState(), getStatParams());
            } else {
                DataSdkFacade.exitPage(applyRestoredState());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            DataSdkFacade.enterPage(applyRestoredState(), getStatParams());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            DataSdkFacade.exitPage(applyRestoredState());
        }
    }

    public HashMap<String, String> getStatParams() {
        HashMap<String, String> map = new HashMap<>();
        // "2" is reported in offline mode and "1" otherwise.
        map.put("view_mode", OfflineManager.isOfflineMode() ? "2" : "1");
        return map;
    }

    public abstract void onListVisibility(boolean show);

    /**
     * Gives the page name used in every enter and exit report.
     */
    protected abstract String applyRestoredState();
}
