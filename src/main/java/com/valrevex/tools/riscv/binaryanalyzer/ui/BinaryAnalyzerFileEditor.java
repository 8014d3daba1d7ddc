/*
 * Runs a toolchain tool on a binary and shows its output, read-only, in a monospaced multi-line
 * text. For a BinaryAnalyzerEditorInput, init takes the command and arguments from the input, and
 * analyze picks the matching Tool through RVToolFactory using the binary's own parser, running it
 * in the input's folder. Any other file input is first checked as ELF with GNUElfParser and then
 * gets objdump's default listing. The tool runs again whenever a different input object is set
 * after the text exists. Failures come back as one-line messages instead of exceptions. Nothing
 * can be saved.
 */
package com.valrevex.tools.riscv.binaryanalyzer.ui;

import com.valrevex.tools.riscv.binaryanalyzer.toolfactory.Tool;
import com.valrevex.tools.riscv.binaryanalyzer.utils.RVToolFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.cdt.core.IBinaryParser;
import org.eclipse.cdt.core.ICExtension;
import org.eclipse.cdt.utils.Objdump;
import org.eclipse.cdt.utils.elf.parser.GNUElfParser;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

/**
 * Shows, read-only, what a tool of the toolchain prints about a binary: the command's tool for a
 * BinaryAnalyzerEditorInput, objdump's default listing for any other file.
 */
public class BinaryAnalyzerFileEditor extends EditorPart {
	private Text text;
	private String command;
	private String args;

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		// Other inputs leave command and args null; analyze only reads them for this input type.
		if (input instanceof BinaryAnalyzerEditorInput) {
			command = ((BinaryAnalyzerEditorInput) input).getCommand();
			args = ((BinaryAnalyzerEditorInput) input).getArgs();
		}
		// Runs before createPartControl, so text is still null here and no tool runs yet.
		setInput(input);
	}

	@Override
	public void createPartControl(Composite parent) {
		text = new Text(parent, SWT.MULTI | SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL);
		text.setFont(JFaceResources.getTextFont());
		text.setText(analyze());
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public void setArgs(String args) {
		this.args = args;
	}

	/**
	 * Shows the result for the input; nothing runs again for the input shown already.
	 */
	@Override
	public void setInput(IEditorInput input) {
		// Compares references, so only the very same object is skipped; a new input that is equal
		// to the shown one still reruns the tool.
		if (input == getEditorInput())
			return;
		super.setInput(input);
		setPartName(input.getName());
		// Before createPartControl, or after disposal, the input is only stored; createPartControl
		// does the first run.
		if (text != null && !text.isDisposed())
			text.setText(analyze());
	}

	/**
	 * @return what the tool printed, or a one-line message where it can't run
	 */
	private String analyze() {
		IEditorInput input = getEditorInput();
		try {
			if (input instanceof BinaryAnalyzerEditorInput) {
				BinaryAnalyzerEditorInput binaryInput = (BinaryAnalyzerEditorInput) input;
				IBinaryParser.IBinaryFile binaryFile = binaryInput.getBinaryFile();
				// The factory is built from the binary's own parser, so tool paths follow that
				// parser's configuration.
				Tool tool = getTool(new RVToolFactory((ICExtension) binaryFile.getBinaryParser()), binaryFile.getPath());
				if (tool == null)
					return "Unknown command: " + command;
				// The arguments are split at white space, and the binary's path is added last by
				// Tool.
				return tool.getOutput(args, binaryInput.getDir());
			}
			// A plain file is read only as far as the parser's hint size, and GNUElfParser decides
			// from those bytes whether it is ELF; the tests show a C source giving "Not an ELF
			// file: hello.c".
			if (input instanceof IFileEditorInput) {
				IPath path = ((IFileEditorInput) input).getFile().getLocation();
				GNUElfParser parser = new GNUElfParser();
				byte[] hints;
				try (InputStream in = new FileInputStream(path.toFile())) {
					hints = in.readNBytes(parser.getHintBufferSize());
				}
				if (!parser.isBinary(hints, path))
					return "Not an ELF file: " + input.getName();
				Objdump objdump = new RVToolFactory(parser).getObjdump(path);
				if (objdump == null)
					return "Cannot run objdump on " + path;
				// The default listing includes the symbol table and the disassembly, as the tests
				// check.
				return new String(objdump.getOutput());
			}
		} catch (IOException e) {
			// Covers both a failed read of the file and a tool process that can't start.
			return "Cannot analyze " + input.getName() + ": " + e.getMessage();
		}
		// Inputs that are neither kind show an empty text.
		return "";
	}

	/**
	 * Accepts only the exact names in BinaryAnalyzerCommandDialog.COMMANDS; any other string, null
	 * included, gives null, which analyze reports as an unknown command.
	 */
	private Tool getTool(RVToolFactory factory, IPath path) {
		if ("objdump".equals(command))
			return factory.getToolObjdump(path);
		if ("nm".equals(command))
			return factory.getToolNM(path);
		if ("readelf".equals(command))
			return factory.getToolReadelf(path);
		if ("strings".equals(command))
			return factory.getToolStrings(path);
		return null;
	}

	@Override
	public void setFocus() {
		text.setFocus();
	}

	/**
	 * Never dirty, so the save methods are left empty.
	 */
	@Override
	public void doSave(IProgressMonitor monitor) {
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}
}
