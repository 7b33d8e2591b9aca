/*
 * Describes one ad request: the app's block id, how many ads to load and the accepted size of a
 * template view, all set through the builder.
 */
package com.valretix.ads.api;

public class AdSlot {
    private String blockId;
    /**
     * One ad unless setAdCount says otherwise; the accepted width and height start at 0.
     */
    private int adCount = 1;
    private float expressViewAcceptedWidth;
    private float expressViewAcceptedHeight;

    public String getBlockId() {
        return blockId;
    }

    public int getAdCount() {
        return adCount;
    }

    public float getExpressViewAcceptedWidth() {
        return expressViewAcceptedWidth;
    }

    public float getExpressViewAcceptedHeight() {
        return expressViewAcceptedHeight;
    }

    public static class Builder {
        /**
         * Like MGAdConfig's builder, it fills one slot, and build() returns that same instance
         * without copying it.
         */
        private final AdSlot slot = new AdSlot();

        public Builder setBlockId(String blockId) {
            slot.blockId = blockId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.expressViewAcceptedWidth = width;
            slot.expressViewAcceptedHeight = height;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
