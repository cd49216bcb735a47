// Stand-in for the maker's IM kit (no chat server here): conversation info (only its type is used).
package com.zalbera.imsdk.imlib.model;

public class ConversationInfo {

    public enum ConversationType {
        PRIVATE, GROUP
    }
}
