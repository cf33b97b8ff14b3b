/*
 * Holds one message box's title, text, button labels and id in final fields; the buttons array is
 * kept as passed, not copied.
 */
package com.tornedex.superbitdash;

/**
 * A message box on its way from showMessageBox to the main-thread handler.
 */
final class DialogMessage {
	final String title;
	final String message;
	final String[] buttons;
	final int messageId;
	
	DialogMessage(String title, String message, String[] buttons, int messageId) {
		this.title = title;
		this.message = message;
		this.buttons = buttons;
		this.messageId = messageId;
	}
}
