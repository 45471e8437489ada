/*
 * Single-method callback whose boolean argument carries the published flag to the feed.
 */
package com.peldanix.interfaces;

/**
 * Tells the feed that a new post was published, so it reloads.
 */
public interface NewJobAddedInterface {
    void isJobAdded(boolean isJobAdded);
}
