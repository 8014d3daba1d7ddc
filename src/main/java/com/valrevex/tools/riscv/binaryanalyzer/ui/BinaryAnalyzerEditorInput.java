package com.valrevex.tools.riscv.binaryanalyzer.ui;

import java.io.File;

import org.eclipse.cdt.core.IBinaryParser;
import org.eclipse.core.resources.IFile;
import org.eclipse.ui.part.FileEditorInput;

/**
 * A binary and the tool to run on it. Equal to any input of the same file, so that the analyzer
 * editor open on it is found again.
 */
public class BinaryAnalyzerEditorInput extends FileEditorInput {
	private final IBinaryParser.IBinaryFile binaryFile;
	private final String command;
	private final String args;
	private final File dir;

	public BinaryAnalyzerEditorInput(IFile file, IBinaryParser.IBinaryFile binaryFile, String command, String args,
			File dir) {
		super(file);
		this.binaryFile = binaryFile;
		this.command = command;
		this.args = args;
		this.dir = dir;
	}

	public IBinaryParser.IBinaryFile getBinaryFile() {
		return binaryFile;
	}

	public String getCommand() {
		return command;
	}

	public String getArgs() {
		return args;
	}

	/**
	 * @return the folder the tool runs in
	 */
	public File getDir() {
		return dir;
	}
}
