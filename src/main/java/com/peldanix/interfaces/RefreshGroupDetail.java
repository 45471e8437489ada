/*
 * Untyped callback, so implementers must cast the object they receive.
 */
package com.peldanix.interfaces;

/**
 * Hands fresh group details (a GetGroupDetailResponse) back to the group screen.
 */
public interface RefreshGroupDetail {
    void updateGroupDetail(Object object);
}
