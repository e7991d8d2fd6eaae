/*
 * Each static starter returns a builder with a category and an action already set, the setters add
 * string fields to one map, and build passes that map itself, not a copy, to the GismEvent.
 * GismSDK.onEvent copies the fields before recording, so changes made through a builder after its
 * event was recorded do not reach that event.
 */
package com.elsavia.sdk;

import java.util.HashMap;

/**
 * Builds the game events {@link GismSDK#onEvent} records: a category and an action, with the fields the
 * builder was given.
 */
public class GismEventBuilder {

    public static Builder onRoleEVent() {
        return new Builder("role", "create");
    }

    public static Builder onUpgradeEvent() {
        return new Builder("role", "upgrade");
    }

    public static Builder onRegisterEvent() {
        return new Builder("account", "register");
    }

    public static Builder onPayEvent() {
        return new Builder("pay", "pay");
    }

    /**
     * One recorded event: its category and its fields, the action ("ev_ac") among them.
     */
    public static class GismEvent {
        final String category;
        final HashMap<String, String> fields;

        GismEvent(String category, HashMap<String, String> fields) {
            this.category = category;
            this.fields = fields;
        }
    }

    public static class Builder {
        private final String category;
        private final HashMap<String, String> fields = new HashMap<>();

        /**
         * The action goes into the fields under "ev_ac", so EventCache keys it like any other
         * field.
         */
        Builder(String category, String action) {
            this.category = category;
            fields.put("ev_ac", action);
        }

        public Builder level(int level) {
            fields.put("level", String.valueOf(level));
            return this;
        }

        /**
         * Shares the "success" name with isPaySuccess, so if both are set the one that ran last
         * wins.
         */
        public Builder isRegisterSuccess(boolean success) {
            fields.put("success", String.valueOf(success));
            return this;
        }

        public Builder registerType(String type) {
            fields.put("type", type);
            return this;
        }

        public Builder isPaySuccess(boolean success) {
            fields.put("success", String.valueOf(success));
            return this;
        }

        /**
         * String.valueOf turns 6f into "6.0" and 0.99f into "0.99", so whole amounts carry a ".0".
         */
        public Builder payAmount(float amount) {
            fields.put("amount", String.valueOf(amount));
            return this;
        }

        public Builder payChannelName(String channel) {
            fields.put("channel", channel);
            return this;
        }

        public GismEvent build() {
            return new GismEvent(category, fields);
        }
    }
}
