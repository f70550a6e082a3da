/*
 * Stand-in for the Pangle (CSJ) ad SDK, which no registry serves here: a plain placeholder ad
 * (com.stub.ads.AdPlaceholder) with the callbacks the real SDK fires after the user's own actions.
 */
package com.bytedance.sdk.openadsdk;

import java.util.List;

public class DislikeInfo {
    private final List<FilterWord> filterWords;

    public DislikeInfo(List<FilterWord> filterWords) {
        this.filterWords = filterWords;
    }

    public List<FilterWord> getFilterWords() {
        return filterWords;
    }
}
