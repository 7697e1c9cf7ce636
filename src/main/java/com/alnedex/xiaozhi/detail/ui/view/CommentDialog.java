/*
 * Dialog subclass with a protected no-argument constructor and an empty nested Builder.
 */
package com.alnedex.xiaozhi.detail.ui.view;

import android.app.Dialog;

public class CommentDialog extends Dialog{

	protected CommentDialog(){
		super(null);
	}
	
	public static class Builder {
	}
}
