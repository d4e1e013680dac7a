/*
 * Process-wide holder of one boolean that starts false; the private constructor leaves getInstance
 * as the only way in, and callers set and read the flag.
 */
package com.elvaro.storyplayer.util;

public class OnceAtStart {
    private static OnceAtStart ourInstance = new OnceAtStart();

    private boolean isShowing = false;


    public static OnceAtStart getInstance() {
        return ourInstance;
    }

    private OnceAtStart() {
    }

    public boolean isShowing() {
        return isShowing;
    }

    public void setShowing(boolean showing) {
        isShowing = showing;
    }


}
