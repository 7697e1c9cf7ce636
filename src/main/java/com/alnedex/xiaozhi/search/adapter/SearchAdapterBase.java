/*
 * Abstract BaseAdapter subclass with no members; SearchNewsResultAdapter extends it.
 */
package com.alnedex.xiaozhi.search.adapter;

import android.widget.BaseAdapter;

public abstract class SearchAdapterBase extends BaseAdapter {

}
