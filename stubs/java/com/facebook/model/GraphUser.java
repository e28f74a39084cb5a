/* Stand-in for the sign-in service's user (outside code). */
package com.facebook.model;

public interface GraphUser {
    String getId();

    String getName();
}
