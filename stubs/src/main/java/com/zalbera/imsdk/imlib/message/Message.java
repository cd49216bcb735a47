// Stand-in for the maker's IM kit (no chat server here): a chat message.
package com.zalbera.imsdk.imlib.message;

public class Message {

    private Object content;

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }
}
