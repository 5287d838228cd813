/*
 * Holds one log line and the turn number it belongs to, as a serializable value.
 */
package com.renrolix.games.startraders.models;

import java.io.Serializable;

public class LogEntryModel implements Serializable {
	private static final long serialVersionUID = 1L;
	public int Turn;
	public String LogEntry;
	/**
	 * Debug form, for example LogEntryModel [Turn=3, LogEntry=Docked].
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("LogEntryModel [Turn=");
		builder.append(Turn);
		builder.append(", LogEntry=");
		builder.append(LogEntry);
		builder.append("]");
		return builder.toString();
	}
}
