/*
 * Gives the toolchain's strings its own Tool type; it runs and collects output exactly as Tool
 * does.
 */
package com.valrevex.tools.riscv.binaryanalyzer.toolfactory;

import java.io.IOException;

/**
 * Wrapper of the toolchain's strings.
 */
public class ToolStrings extends Tool {

	public ToolStrings(String command, String file) throws IOException {
		super(command, file);
	}
}
