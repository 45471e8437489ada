package com.peldanix.models;

/**
 * Only named as a list element type; no caller reads a member.
 */
public class FeedImagesModel {
}
