/*
 * Drives the options sheet of the web-page article screen and the font-size choice it offers.
 * showMoreDialog builds the sheet and its builder once, then rebinds the adapter and reshows the
 * same sheet on later calls. The selected position picks the action, and two of the actions call
 * back into the ExtendedDetailCallback given at construction. The context must be a
 * NewsDetailH5Activity, since opening the page in the browser casts to it.
 */
package com.alnedex.xiaozhi.detail.presenter;

import android.content.Context;

import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.StringUtils;
import com.alnedex.analytics.AnalyticsReporter;
import com.alnedex.xiaozhi.application.AppPreferences;
import com.alnedex.xiaozhi.common.NewsNavigator;
import com.alnedex.xiaozhi.detail.ExtendedDetailCallback;
import com.alnedex.xiaozhi.detail.ui.NewsDetailH5Activity;
import com.alnedex.xiaozhi.detail.ui.view.MoreBottomDialogH5;
import com.alnedex.xiaozhi.setting.ui.DialogHelper;
import com.alnedex.xiaozhi.setting.ui.FontSelectView;

/**
 * Presenter类：H5详情页更多选项，切换字体大小
 */
public class H5DetailPresenter {
    // 日志工具
    private CommonLog logger = LogFactory.createLog();

    // 上下文对象
    private Context context = null;

    // detailPresenter
    private ExtendedDetailCallback detailPresenter = null;

    // 更多选项对话框对象
    private MoreBottomDialogH5 moreDialog = null;

    // 更多选项对话框回调对象
    private MoreBottomDialogH5.Builder moreDialogListener = null;

    public H5DetailPresenter(Context context, ExtendedDetailCallback presenter) {
        this.context = context;
        this.detailPresenter = presenter;
    }

    public void showMoreDialog() {
        // Both objects are rebuilt together when either is missing, so the listener and the sheet
        // always come from the same builder.
        if(moreDialogListener==null || moreDialog==null){
            moreDialogListener = new MoreBottomDialogH5.Builder(context,
                    new MoreBottomDialogH5.OnOptionSelectedListener() {
                        @Override
                        public void onOptionSelected(int position) {
                            // Position 0 opens the current URL in the browser, 1 opens the
                            // font-size picker, and 2 and 3 call onPageError and onPageRefresh on
                            // the callback.
                            switch (position) {
                                case 0:
                                    shareUrl();
                                    break;
                                case 1: // 字体大小
                                    showFontSizeDialog();
                                    break;
                                case 2:
                                    detailPresenter.onPageError(); // reload
                                    break;
                                case 3: // share
                                    detailPresenter.onPageRefresh();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
            moreDialog = moreDialogListener.show();
        }
        moreDialogListener.bindAdapter();
        moreDialog.show();
    }

    private void shareUrl() {
        // An empty current URL is only logged and nothing is opened.
        if(!StringUtils.isEmpty(((NewsDetailH5Activity)context).getCurrentLoadUrl2())) {
            NewsNavigator.openInBrowser(context, ((NewsDetailH5Activity)context).getCurrentLoadUrl2());
        }else{
            logger.i("url is null");
        }
    }

    /**
     * 显示字体大小选择dialog
     */
    public void showFontSizeDialog() {
        // No Refreshable and no click listener are passed. The page learns of the new size only
        // through onPageFinish.
        DialogHelper.showNewsDetailDialog(context, new FontSelectView.OnSelectListener() {
            @Override
            public void onSelect(int fontSizeType) {
                AnalyticsReporter.logEvent(context, "article_textsize");
                // The chosen size is saved before onPageFinish runs, so the page reads the new
                // value when it is told to re-render.
                AppPreferences.setFontSizeType(context, fontSizeType);
                if (detailPresenter != null) {
                    detailPresenter.onPageFinish();
                }
            }
        }, null,null);
    }

    public void release() {
        // Clears the callback; font-size picks made afterwards are still saved but no longer reach
        // the page.
        if(detailPresenter!=null){
            detailPresenter=null;
        }
    }
}
