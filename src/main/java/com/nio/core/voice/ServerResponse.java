package com.nio.core.voice;

import com.nio.core.voice.command.CommandType;

/**
 * The answer to one recognised sentence: the words heard, the command they make and its source
 * (for ADD_MODULE, the block's class name).
 */
public class ServerResponse {
    public final String text;
    public final CommandType commandType;
    public final String source;

    public ServerResponse(String text, CommandType commandType, String source) {
        this.text = text;
        this.commandType = commandType;
        this.source = source;
    }
}
