package com.ixsatra.easy.statistics;

import com.ixsatra.easy.log.LogUtil;

/**
 * Statistics events: id from toEvent, optional label. The analytics service is not part of the
 * build, so a committed event goes to the log.
 */
public class UmengUtils {

    public static Event getEvent() {
        return new Event();
    }

    public static LabelEvent getLabelEvent() {
        return new LabelEvent();
    }

    public static String toEvent(int code) {
        return String.valueOf(code);
    }

    /**
     * sub is the item within the event, e.g. toEvent(1401000, 3) gives "1401003".
     */
    public static String toEvent(int code, int sub) {
        return String.valueOf(code + sub);
    }

    public static class Event {
        private String id;

        public Event event(String id) {
            this.id = id;
            return this;
        }

        public void commit() {
            LogUtil.d("UmengUtils", "event=" + id);
        }
    }

    public static class LabelEvent {
        private String id;
        private String label;

        public LabelEvent event(String id) {
            this.id = id;
            return this;
        }

        public LabelEvent label(String label) {
            this.label = label;
            return this;
        }

        public void commit() {
            LogUtil.d("UmengUtils", "event=" + id + " label=" + label);
        }
    }
}
