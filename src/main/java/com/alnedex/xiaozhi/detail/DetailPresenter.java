/*
 * Presenter contract for binding a comment adapter, then showing, hiding and releasing.
 */
package com.alnedex.xiaozhi.detail;

import com.alnedex.xiaozhi.detail.adapter.CommentAdapter;

public interface DetailPresenter {

  void bind(CommentAdapter adapter);

  void show();

  void hide();

  void release();
}
