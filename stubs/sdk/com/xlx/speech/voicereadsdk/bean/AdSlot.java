// Stand-in for the voice ad SDK's AdSlot: only what our code calls.
package com.xlx.speech.voicereadsdk.bean;

public class AdSlot {

    private String resourceId;

    public String getResourceId() {
        return resourceId;
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder resourceId(String resourceId) {
            slot.resourceId = resourceId;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
