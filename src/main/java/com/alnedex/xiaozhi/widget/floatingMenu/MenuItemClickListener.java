/*
 * Callback that FloatingMenuView calls with the zero-based index of the tapped button.
 */
package com.alnedex.xiaozhi.widget.floatingMenu;

public interface MenuItemClickListener {
    public void onItemClick(int position);
}
