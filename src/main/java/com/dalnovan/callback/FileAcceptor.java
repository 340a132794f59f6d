/*
 * Callback that decides whether a given File is accepted, returning true to accept it.
 */
package com.dalnovan.callback;

import java.io.File;

public interface FileAcceptor {
	public boolean accept(File object);
}
