/*
 * addEvent folds each event into a count under its key, and size adds the counts up; getEvents
 * returns the map itself, so changes made through it show here.
 */
package com.elsavia.tagent;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Counts events in memory until they are saved. Equal events share one entry, keyed by
 * {@code ev_ct=<key>`} followed by the event's fields as {@code name=value`} in name order.
 */
public class EventCache {
    final HashMap<String, Integer> events = new HashMap<>();

    public void addEvent(String key, HashMap<String, String> map) {
        StringBuilder builder = new StringBuilder("ev_ct=").append(key).append('`');
        if (map != null) {
            // Copied into a TreeMap so equal fields give the same key whatever order the HashMap
            // holds them in. Category role with ev_ac=create and level=5 becomes
            // ev_ct=role`ev_ac=create`level=5`, and a second identical event raises that count to
            // 2. A null value is written as null.
            for (Map.Entry<String, String> entry : new TreeMap<>(map).entrySet()) {
                builder.append(entry.getKey()).append('=').append(entry.getValue()).append('`');
            }
        }
        String event = builder.toString();
        Integer count = events.get(event);
        events.put(event, count == null ? 1 : count + 1);
    }

    /**
     * The number of events held, equal ones each counted.
     */
    public int size() {
        int size = 0;
        for (Integer count : events.values()) {
            size += count;
        }
        return size;
    }

    public HashMap<String, Integer> getEvents() {
        return events;
    }
}
