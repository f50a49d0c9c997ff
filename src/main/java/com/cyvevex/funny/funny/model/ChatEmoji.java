/*
 * Links one emoji's image resource id to the text code that stands for it in a message. Both
 * values are set by the caller through the setters.
 */
package com.cyvevex.funny.funny.model;

/**
 * 表情面板中的一个表情：id 为图片资源 id，character 为对应的文字代码。
 */
public class ChatEmoji {
    private int id;
    private String character;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCharacter() {
        return character;
    }

    public void setCharacter(String character) {
        this.character = character;
    }
}
