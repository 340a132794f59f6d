package com.nio.core.voice.command;

/**
 * What a spoken sentence asks for. ADD_MODULE carries the class name of the block whose @Voice
 * words were heard; UNKNOWN means no registered words matched.
 */
public enum CommandType {
    ADD_MODULE,
    UNKNOWN
}
