/*
 * Setup steps that PullToRefreshActivity.onCreate calls in order: views, listeners, then init.
 */
package com.ralrorix.framework.activity;

public interface InitData {
    public void getViews();

    public void setListeners();

    public void init();
}
