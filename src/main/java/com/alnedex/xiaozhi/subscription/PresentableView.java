package com.alnedex.xiaozhi.subscription;

/**
 *  An interface for views to be presentable.
 */
public interface PresentableView<T> {
    /**
     * Attach a presenter.
     *
     * @param presenter A non-null presenter.
     */
    void attachPresenter(T presenter);

    /**
     * Is the view active.
     *
     * @return Whether the view is active.
     */
    boolean isViewActive();
}
