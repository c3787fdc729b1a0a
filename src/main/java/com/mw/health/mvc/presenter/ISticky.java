package com.mw.health.mvc.presenter;

/**
 * Gives a title string and a first-position flag for a list position.
 */
public interface ISticky {
    String getGroupTitle(int position);
    boolean isFirstPosition(int position);
}
