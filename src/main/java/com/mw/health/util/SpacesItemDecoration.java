package com.mw.health.util;

/**
 * Space around list items, in pixels: the same offsets as CustomDivderItemDecoration.
 */
public class SpacesItemDecoration extends CustomDivderItemDecoration {
    public SpacesItemDecoration(int space) {
        super(space);
    }
}
