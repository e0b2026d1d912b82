package com.bytedance.sdk.openadsdk;

import android.text.TextUtils;

/**
 * Stand-in for the Pangle ad request. It keeps only what the placeholder loads need: the code id
 * and the reward name and amount. The other builder settings are accepted and ignored.
 */
public final class AdSlot {
    private final String codeId;
    private final String rewardName;
    private final int rewardAmount;

    private AdSlot(Builder builder) {
        codeId = builder.codeId;
        rewardName = builder.rewardName;
        rewardAmount = builder.rewardAmount;
    }

    /**
     * True when the slot has a non-empty code id; a load without one fails.
     */
    boolean hasCodeId() {
        return !TextUtils.isEmpty(codeId);
    }

    String getRewardName() {
        return rewardName;
    }

    int getRewardAmount() {
        return rewardAmount;
    }

    /**
     * Builds an {@link AdSlot}.
     */
    public static final class Builder {
        private String codeId;
        private String rewardName;
        private int rewardAmount;

        /**
         * The ad position id. Null or empty makes every load with this slot fail.
         */
        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        /**
         * Ignored: the placeholder looks the same in every orientation.
         */
        public Builder setOrientation(int orientation) {
            return this;
        }

        /**
         * Ignored: the placeholder opens no links.
         */
        public Builder setSupportDeepLink(boolean supportDeepLink) {
            return this;
        }

        /**
         * Ignored: the placeholder has no image.
         */
        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        /**
         * The reward name passed to onRewardVerify.
         */
        public Builder setRewardName(String rewardName) {
            this.rewardName = rewardName;
            return this;
        }

        /**
         * The reward amount passed to onRewardVerify.
         */
        public Builder setRewardAmount(int rewardAmount) {
            this.rewardAmount = rewardAmount;
            return this;
        }

        /**
         * Ignored: no server checks the reward.
         */
        public Builder setUserID(String userId) {
            return this;
        }

        /**
         * Ignored: no server checks the reward.
         */
        public Builder setMediaExtra(String mediaExtra) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
