package com.valrevex.tools.riscv.binaryanalyzer.toolfactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs one command line tool on one file and collects all that it prints.
 */
public class Tool {
	protected final String command;
	protected final String file;

	public Tool(String command, String file) throws IOException {
		this.command = command;
		this.file = file;
	}

	/**
	 * Runs the tool with the arguments (split at white space) in the folder and waits for it.
	 *
	 * @return its output and its errors
	 */
	public String getOutput(String args, File dir) throws IOException {
		List<String> cmd = new ArrayList<>();
		cmd.add(command);
		if (args != null && !args.isBlank()) {
			for (String arg : args.trim().split("\\s+"))
				cmd.add(arg);
		}
		cmd.add(file);
		Process process = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes());
		try {
			process.waitFor();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return output;
	}
}
