// Stand-in for the Answers custom event: a named event.
package com.crashlytics.android.answers;

/**
 * Holds a name only; the real class also takes putCustomAttribute values.
 */
public class CustomEvent {
    final String name;

    public CustomEvent(String name) {
        this.name = name;
    }
}
