/*
 * Shows a cached splash image that fills its parent with center crop, and forwards show and click
 * events to an AdFlashListener with the source "SelfSupport". FlashAdManager.showFlashAd creates
 * it, adds it to a parent, then calls loadImage.
 */
package com.misadex.alnedex.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.misadex.alnedex.flash.FlashAdManager;
import com.misadex.alnedex.listener.AdFlashListener;
import com.misadex.alnedex.model.AdFlashModel;

/**
 * 开屏广告View
 */
@SuppressLint("ViewConstructor")
public class AdFlashView extends ImageView implements View.OnClickListener
{
	public AdFlashModel model;
	public AdFlashListener listener;

	public AdFlashView(Context context, AdFlashModel adInteractModel, AdFlashListener adShowListener)
	{
		super(context);

		this.model = adInteractModel;
		this.listener = adShowListener;

		setScaleType(ScaleType.CENTER_CROP);
		setOnClickListener(this);
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		if (listener != null)
		{
			// This runs on every attach to a window, so re-adding the view reports another show.
			listener.onAdShow(model, "SelfSupport");
		}
	}

	@Override
	public void onClick(View view)
	{
		if (listener != null)
		{
			listener.onAdClick(model, "SelfSupport");
		}
	}

	public void release()
	{
		// Clearing the click handler and listener stops callbacks from reaching a page that has
		// exited.
		setOnClickListener(null);
		listener = null;
	}

	public void loadImage()
	{
		// model must be non-null here. A missing or undecodable file gives a null bitmap, which
		// leaves the view empty.
		setImageBitmap(FlashAdManager.getAdImage(getContext(), model.adImgUrl));
	}
}
