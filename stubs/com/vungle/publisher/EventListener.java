// Stand-in for Vungle's publisher SDK, not Vungle's code.
package com.vungle.publisher;

public interface EventListener {
    void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked);
    void onAdStart();
    void onAdUnavailable(String reason);
    void onAdPlayableChanged(boolean isAdPlayable);
}
