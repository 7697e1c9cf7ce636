/*
 * Shows a full-screen popup with a dark background and a column of square buttons that rises from
 * an anchor view, and reports which button was tapped. show() opens the PopupWindow, animates the
 * background in and adds the buttons one by one on staggered delays. hide() animates the
 * background out and starts the button hide animations in reverse order; the end of the background
 * hide animation then dismisses the window. currentAnimation is the shared guard: it is set when
 * either background animation starts and cleared in onAnimationEnd, and show() and hide() do
 * nothing while it is set.
 */
package com.alnedex.xiaozhi.widget.floatingMenu;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.DensityUtils;
import com.alnedex.core.utils.ScreenUtils;
import com.alnedex.hotoday.R;
import com.alnedex.xiaozhi.user.info.ui.view.TranslucentButton;

import java.util.ArrayList;

/**
 * Serves as the click listener for the background and for every button, and as the listener of
 * both background animations.
 */
public class FloatingMenuView extends RelativeLayout implements View.OnClickListener, Animation.AnimationListener {

    private static final CommonLog LOG = LogFactory.createLog();

    //The id of fist item in MenuItemArr
    private int itemIdBase = 100;

    private Handler handler;

    private Activity activity;
    //The lists of menus item
    private ArrayList<View> menuItems;

    //The dynamic background
    private View backgroundView;

    private PopupWindow popupWindow;

    //Listen the memu items event
    private MenuItemClickListener floatingListener;

    //Floating Menu animation
    private Animation showAnimation, hideAnimation;
    //Default Animation duration
    private int itemDelay = 60;
    /**
     * Each button animation lasts animDuration ms and button i starts i*itemDelay ms after the
     * first, so n buttons finish after (n-1)*itemDelay + animDuration ms.
     */
    private int animDuration = 150;

    /**
     * Pixel values converted from 50dp and 8dp in initState; itemSize is both the width and the
     * height of each button.
     */
    private int itemSize, itemMargin;

    //Current Animation status
    private Animation currentAnimation;

    public FloatingMenuView(Context context) {
        super(context);

        // The context must be an Activity, or this cast throws ClassCastException.
        activity = (Activity) context;

        initState();
        initViews();
    }


    /**
     * show the Menu view.
     * @param parent The parent view.
     * @param backRes The menu items backgrounds's resource Id.
     */
    public void show(View parent, int[] backRes) {
        // Ignored while a background show or hide animation is running, so a repeated call cannot
        // restart a transition halfway.
        if (isAnimating()) {
            LOG.i("is animating");
            return;
        }
        currentAnimation = showAnimation;
        // The background animations span the whole stagger: with 3 buttons, 3*60 + 150 = 330 ms,
        // which outlasts the last button's animation (it starts at 120 ms and ends at 270 ms).
        showAnimation.setDuration(backRes.length * itemDelay + animDuration);
        hideAnimation.setDuration(backRes.length * itemDelay + animDuration);
        // Restores full opacity, because the end of a hide animation leaves this view at alpha 0.
        setAlpha(1.0f);
        popupWindow.showAtLocation(parent, 0, 0, 0);
        backgroundView.startAnimation(showAnimation);
        layoutItems(backRes, parent);
        LOG.i("show floating menu view");
    }

    /**
     * Set items parameters
     * @param ll selected layout
     */
    private void layoutItems(int[] arrays, View ll) {

        resizeItems(arrays.length);

        int[] xy = new int[2];

        //get item's x,y
        ll.getLocationInWindow(xy);

        // Centres the buttons over the anchor using the anchor's layout-params width, so the
        // anchor needs a fixed pixel width. An anchor at x=100 that is 200px wide, with 150px
        // buttons, gives left = 100 + 25 = 125.
        int itemX = ll.getLayoutParams().width;
        int left = xy[0] + (itemX - itemSize) / 2;
        // Distance from the anchor's top edge to the screen bottom. Buttons are aligned to the
        // parent's bottom, so this value, used as a bottom margin, stacks them upward from just
        // above the anchor.
        int bottom = ScreenUtils.getScreenHeight(activity) - xy[1] ;

        for (int i = 0, len = menuItems.size(); i < len; i++) {

            final View item = menuItems.get(i);

            // Buttons from an earlier show are still attached, and addView throws for a view that
            // already has a parent, so each button is detached before its delayed re-add.
            removeView(item);

            item.setId(itemIdBase + i);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) item.getLayoutParams();

            // Button i sits i*(itemSize+itemMargin) above button 0, and one itemMargin separates
            // the anchor from button 0.
            layoutParams.setMargins(left, 0, 0, bottom + itemMargin + i * (itemSize + itemMargin));
            item.setBackgroundResource(arrays[i]);

            //Stagger animation
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs i*itemDelay ms after show, so button 0 appears first and each higher
                    // button appears 60 ms later.
                    addView(item);
                    Animation itemShow = AnimationUtils.loadAnimation(activity, R.anim.floating_menu_item_show_anim);
                    itemShow.setDuration(animDuration);
                    item.startAnimation(itemShow);
                }
            }, i * itemDelay);
        }
    }

    public void hide() {
        if (isAnimating()) {
            LOG.i("is animating");
            return;
        }
        // Set before the animation starts so that onAnimationEnd knows this run should dismiss the
        // window.
        currentAnimation = hideAnimation;
        backgroundView.startAnimation(hideAnimation);
        startHideAnimations();
        LOG.i("Hide floating menu view");
    }

    /**
     * Set items hide anim
     */
    private void startHideAnimations() {
        // Walks from the top button down. The last button gets delay 0 and button 0 gets
        // (size-1)*itemDelay, which reverses the show order. Buttons are not removed here.
        for (int i = menuItems.size() - 1; i >= 0; i--) {
            final View v = menuItems.get(i);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Animation itemHideAnim = AnimationUtils.loadAnimation(activity, R.anim.floating_menu_item_hide_anim);
                    itemHideAnim.setDuration(animDuration);
                    v.startAnimation(itemHideAnim);
                }
            }, (menuItems.size() - i - 1) * itemDelay);
        }
    }

    /**
     * adjust the number of menu items
     * @param size the size of images
     */
    private void resizeItems(int size) {
        // Surplus views are detached and the list is replaced by a copy of its first size entries.
        // Missing buttons are created but not attached, because layoutItems adds every button
        // itself.
        if (menuItems.size() > size) {
            for (int i = size; i < menuItems.size(); i++) {
                removeView(menuItems.get(i));
            }
            menuItems = new ArrayList<>(menuItems.subList(0, size));
        } else if (menuItems.size() < size) {
            for (int i = 0, len = size - menuItems.size(); i < len; i++) {
                menuItems.add(getNewItem());
            }
        }

        LOG.i("MenuItemArr size = " + menuItems.size());
    }

    private void initState() {
        menuItems = new ArrayList<>();
        // Created on the constructing thread, which must have a Looper. All delayed button
        // animations and the dismiss run on that thread.
        handler = new Handler();

        itemSize = DensityUtils.dp2px(activity,50);
        itemMargin = DensityUtils.dp2px(activity,8);

        //Set FloatingMenuView Layout parameters
        this.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        // Focus lets this view receive the back key that onKeyDown handles.
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);

        // Load the animations
        showAnimation = AnimationUtils.loadAnimation(activity, R.anim.floating_menu_view_show_anim);

        hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.floating_menu_view_hide_anim);

        // Only these two background animations report here, so currentAnimation tracks them and
        // ignores the per-button animations.
        showAnimation.setAnimationListener(this);
        hideAnimation.setAnimationListener(this);
    }

    private void initViews() {
        // The dynamic background
        ViewGroup.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        backgroundView = new View(activity);
        backgroundView.setLayoutParams(params);
        backgroundView.setBackgroundColor(getResources().getColor(R.color.black));
        // A tap that misses every button lands on this full-size view and closes the menu.
        backgroundView.setOnClickListener(this);
        this.addView(backgroundView);

        //Set FloatingMenuView's PopupWindow Attribute
        popupWindow = new PopupWindow(activity);
        // A focusable popup takes key input, which lets the back key reach onKeyDown.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setWidth(LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setContentView(this);
    }

    /**
     * True from the moment show() or hide() starts a background animation until onAnimationEnd
     * clears it.
     */
    private boolean isAnimating() {
        if (currentAnimation != null) {
            return true;
        } else {
            return false;
        }
    }

    //Listening Activity set click event's listener
    public void setFloatingListener(MenuItemClickListener floatingListener) {

        this.floatingListener = floatingListener;
    }

    public MenuItemClickListener getFloatingListener() {

        return floatingListener;
    }

    private View getNewItem() {
        // A square button pinned to the parent's bottom, so the margins set in layoutItems alone
        // decide where it appears.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemSize, itemSize);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.alignWithParent = true;
        TranslucentButton item = new TranslucentButton(activity,null);
        item.setPressAlpha(0.9f);
        item.setLayoutParams(layoutParams);
        item.setOnClickListener(this);

        return item;
    }

    @Override
    public void onClick(View v) {
        //Click Background's
        if (v == backgroundView) {
            // A background tap closes the menu without notifying the listener.
            hide();
        } else if (v.getId() >= itemIdBase && v.getId() < itemIdBase + menuItems.size()) {
            //first item's id as 100

            int imagePosition = v.getId() - itemIdBase;
            // IDs in [itemIdBase, itemIdBase + size) map back to positions: id 102 gives position
            // 2. The listener is called before the close animation starts.
            if (floatingListener != null) {
                floatingListener.onItemClick(imagePosition);
            }
            hide();

        }

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the end of the hide animation closes the window. Alpha 0 hides the content at once,
        // and the dismiss is posted so that it runs after this callback returns.
        if (currentAnimation == hideAnimation) {
            setAlpha(0);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    popupWindow.dismiss();
                }
            });
        }
        // Cleared after either animation, which lets show() and hide() run again.
        currentAnimation = null;

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandled = false;
        // Only the first down event of the back key closes the menu and is consumed. Auto-repeats
        // and all other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            hide();
            isHandled = true;
        } else {
            isHandled = super.onKeyDown(keyCode, event);
        }
        return isHandled;
    }
}
