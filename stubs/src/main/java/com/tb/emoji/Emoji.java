// Stand-in for the tb emoji module (com.tb.emoji), which no registry here serves: one emoji; its content is the
// code put into the text ("#[emoji_NN]#").
package com.tb.emoji;

public class Emoji {

    private final String content;

    Emoji(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
