package com.garlatro.base.framework.layout.slidr.model;

/**
 * How a page slides: from which edge, how far it must be dragged (a fraction of its width) to
 * close, how sensitive the drag is, how far the finger must move before a drag starts (px), and
 * who hears it.
 */
public class SlidrConfig {
    private SlidrPosition position = SlidrPosition.LEFT;
    private float distanceThreshold = 0.25f;
    private float sensitivity = 1f;
    private int touchSlop;
    private SlidrListenerAdapter listener;

    public SlidrPosition getPosition() {
        return position;
    }

    public float getDistanceThreshold() {
        return distanceThreshold;
    }

    public float getSensitivity() {
        return sensitivity;
    }

    public int getTouchSlop() {
        return touchSlop;
    }

    public SlidrListenerAdapter getListener() {
        return listener;
    }

    public static class Builder {
        private final SlidrConfig config = new SlidrConfig();

        public Builder position(SlidrPosition position) {
            config.position = position;
            return this;
        }

        public Builder distanceThreshold(float threshold) {
            config.distanceThreshold = threshold;
            return this;
        }

        public Builder sensitivity(float sensitivity) {
            config.sensitivity = sensitivity;
            return this;
        }

        public Builder touchSlop(int touchSlop) {
            config.touchSlop = touchSlop;
            return this;
        }

        public Builder listener(SlidrListenerAdapter listener) {
            config.listener = listener;
            return this;
        }

        public SlidrConfig build() {
            return config;
        }
    }
}
