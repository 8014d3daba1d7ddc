/*
 * Opens the binary analyzer editor for a CDT Binary element picked in the current selection.
 * setEnabled re-reads the selection each time, stores the Binary elements it finds in a field, and
 * enables the handler only when there is at least one. execute relies on that stored list: it
 * takes the first binary and asks for a command and arguments in a dialog. It builds an editor
 * input from the binary's file, its binary parser adapter, the command, the arguments and the
 * project's file-system location, then opens that input in the editor with ID_EDITOR.
 */
package com.valrevex.tools.riscv.binaryanalyzer.ui;

import com.valrevex.tools.riscv.binaryanalyzer.Activator;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.cdt.core.IBinaryParser;
import org.eclipse.cdt.core.model.ISourceReference;
import org.eclipse.cdt.core.model.ITranslationUnit;
import org.eclipse.cdt.internal.core.model.Binary;
import org.eclipse.cdt.internal.ui.util.EditorUtility;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISources;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

@SuppressWarnings("restriction")
public class BinaryAnalyzerHandler extends AbstractHandler {
	/**
	 * Editor id handed to openEditor, so it has to match the id the editor is registered under.
	 */
	private static final String ID_EDITOR = "com.valrevex.tools.riscv.binaryanalyzer.ui.cskybinaryeditor";
	/**
	 * Written by setEnabled and read by execute, so execute depends on setEnabled having run at
	 * least once before it.
	 */
	private ArrayList<Binary> binaries = null;
	/**
	 * Recreated on every execute, so each run starts from a fresh dialog.
	 */
	private BinaryAnalyzerCommandDialog chooseBinCommandDialog;

	/**
	 * The constructor.
	 */
	public BinaryAnalyzerHandler() {
	}

	/**
	 * Asks for a command on the first selected binary and opens the result in the
	 * binary analyzer editor.
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Only the first selected binary is analysed; with an empty list the event object is
		// returned instead of null.
		if (binaries.size() > 0) {
			Binary binary = binaries.get(0);
			try {
				IWorkbenchPage ipage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				Shell shell = ipage.getWorkbenchWindow().getShell();
				chooseBinCommandDialog = new BinaryAnalyzerCommandDialog(shell);
				// Nothing happens unless the dialog ends with OK; cancelling still reaches the
				// null return below.
				if (chooseBinCommandDialog.open() == IDialogConstants.OK_ID) {
					String command = chooseBinCommandDialog.getCommand();
					String args = chooseBinCommandDialog.getArgs();
					IFile file = (IFile) binary.getResource();
					IBinaryParser.IBinaryFile binaryFile = binary.getAdapter(IBinaryParser.IBinaryFile.class);
					// The project's location on disk goes into the input as a directory alongside
					// the binary's workspace file.
					File dirFile = file.getProject().getLocation().toFile();

					BinaryAnalyzerEditorInput input = new BinaryAnalyzerEditorInput(file, binaryFile, command, args, dirFile);
					IEditorPart part = ipage.openEditor(input, ID_EDITOR);
					// openEditor may return any part, so command, arguments and input are pushed
					// only when it is the analyzer editor; setInput receives the same input object
					// that was opened.
					if (part instanceof BinaryAnalyzerFileEditor) {
						BinaryAnalyzerFileEditor editor = (BinaryAnalyzerFileEditor) part;
						editor.setCommand(command);
						editor.setArgs(args);
						editor.setInput(input);
						// Only source references that are not translation units are revealed
						// inside the opened editor.
						if (binary instanceof ISourceReference && !(binary instanceof ITranslationUnit)) {
							EditorUtility.revealInEditor(part, binary);
						}
					}
				}
			} catch (CoreException e) {
				// A CoreException from opening the editor is logged and the method still returns
				// null.
				Activator.log(e);
			}
			return null;
		}
		return event;
	}

	@Override
	public void setEnabled(Object context) {
		ISelection selection = getSelection(context);
		binaries = getSelectedBinaries(selection);
		setBaseEnabled(binaries.size() > 0);
	}

	protected ISelection getSelection(Object context) {
		// Anything other than an ISelection yields null, which getSelectedBinaries turns into an
		// empty list.
		Object s = HandlerUtil.getVariable(context, ISources.ACTIVE_CURRENT_SELECTION_NAME);
		if (s instanceof ISelection)
			return (ISelection) s;
		return null;
	}

	public static ArrayList<Binary> getSelectedBinaries(ISelection selection) {
		ArrayList<Binary> binaries = new ArrayList<Binary>();
		// A null, empty or non-structured selection gives an empty list, never null.
		if (selection == null || selection.isEmpty() || !(selection instanceof IStructuredSelection)) {
			return binaries;
		}
		Object[] selected = ((IStructuredSelection) selection).toArray();
		if (selected.length > 0) {
			for (Object sel : selected) {
				Binary binary = null;
				// Binary file selected
				if (sel instanceof Binary) {
					binary = (Binary) sel;
				}
				if (binary != null) {
					binaries.add(binary);
				}
			}
		}
		return binaries;
	}

}
