package com.talrinia.fatscan.events;

/**
 * App-wide event posted on the EventBus. TYPE_LOGOUT asks FatscanApplication to log the user out.
 */
public class AppEvent {
    public static final int TYPE_LOGOUT = 1;
    private int type;

    public AppEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
