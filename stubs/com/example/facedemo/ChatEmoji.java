// Stand-in for the FaceDemo sample's ChatEmoji: one face of the emoji table, its drawable id and
// the text code ("[smile]") that stands for it in a message.
package com.example.facedemo;

public class ChatEmoji {

	private final int id;
	private final String character;

	public ChatEmoji(int id, String character) {
		this.id = id;
		this.character = character;
	}

	public int getId() {
		return id;
	}

	public String getCharacter() {
		return character;
	}
}
