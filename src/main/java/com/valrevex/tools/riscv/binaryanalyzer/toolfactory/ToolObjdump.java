/*
 * Gives the toolchain's objdump its own Tool type; it runs and collects output exactly as Tool
 * does.
 */
package com.valrevex.tools.riscv.binaryanalyzer.toolfactory;

import java.io.IOException;

/**
 * Wrapper of the toolchain's objdump.
 */
public class ToolObjdump extends Tool {

	public ToolObjdump(String command, String file) throws IOException {
		super(command, file);
	}
}
