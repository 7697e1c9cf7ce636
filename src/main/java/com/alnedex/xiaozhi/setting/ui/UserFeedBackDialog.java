package com.alnedex.xiaozhi.setting.ui;

import android.app.Dialog;

public class UserFeedBackDialog extends Dialog {

	/**
	 * Protected no-argument constructor that passes a null context to Dialog.
	 */
	protected UserFeedBackDialog(){
		super(null);
	}

}
