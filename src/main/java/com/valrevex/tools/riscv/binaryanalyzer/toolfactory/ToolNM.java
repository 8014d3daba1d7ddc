package com.valrevex.tools.riscv.binaryanalyzer.toolfactory;

import java.io.IOException;

/**
 * Wrapper of the toolchain's nm.
 */
public class ToolNM extends Tool {

	public ToolNM(String command, String file) throws IOException {
		super(command, file);
	}
}
