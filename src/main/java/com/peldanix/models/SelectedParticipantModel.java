/*
 * An immutable pair. An empty id is what separates a freshly picked local file from one already
 * uploaded.
 */
package com.peldanix.models;

/**
 * A media item picked for a post: id is "" for a new local file, else the id of the attachment on
 * the server; name is the file path or URL.
 */
public class SelectedParticipantModel {

    private String id;
    private String name;

    public SelectedParticipantModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
