/*
 * Gives the toolchain's readelf its own Tool type; it runs and collects output exactly as Tool
 * does.
 */
package com.valrevex.tools.riscv.binaryanalyzer.toolfactory;

import java.io.IOException;

/**
 * Wrapper of the toolchain's readelf.
 */
public class ToolReadelf extends Tool {

	public ToolReadelf(String command, String file) throws IOException {
		super(command, file);
	}
}
