/* Stand-in for the CSJ ad network SDK; not the real SDK. */
package com.bytedance.sdk.openadsdk;

/**
 * Keeps only the code id and ad count; setExpressViewAcceptedSize ignores the size it is given.
 */
public class AdSlot {
    final String codeId;
    final int count;

    AdSlot(String codeId, int count) {
        this.codeId = codeId;
        this.count = count;
    }

    public static class Builder {
        private String codeId;
        private int count = 1;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setAdCount(int count) {
            this.count = count;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot(codeId, count);
        }
    }
}
