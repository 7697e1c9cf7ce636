/*
 * Empty marker interface; the activity's SelectionHandler implements it and adds select and
 * deselect.
 */
package com.alnedex.xiaozhi.user.biz.b;

public interface SelectionListener {

}
