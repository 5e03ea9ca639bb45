/*
 * An immutable triple of package name, title and text, all public final fields set once in the
 * constructor.
 */
package com.ln.model;

/**
 * What a row of the lock screen's notification list shows.
 */
public class NotificationInfo {

    public final String packageName, title, text;

    public NotificationInfo(String packageName, String title, String text) {
        this.packageName = packageName;
        this.title = title;
        this.text = text;
    }
}
