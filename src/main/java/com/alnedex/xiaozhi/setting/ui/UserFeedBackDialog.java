package com.alnedex.xiaozhi.setting.ui;

import android.app.Dialog;
import android.content.Context;

public class UserFeedBackDialog extends Dialog {

	/**
	 * Protected constructor that passes the given context to Dialog.
	 */
	protected UserFeedBackDialog(Context context){
		super(context);
	}

}
