/*
 * Drives BinaryAnalyzerHandler end to end against the mock workbench from BinaryAnalyzerExample
 * and a real compiled ELF. Each run schedules a timer that fills in and answers the modal "Binary
 * Analyzer" dialog while execute waits on it. The test then reads the editor's text in the shell.
 * A second test checks that the classes plugin.xml names implement the expected platform
 * interfaces. The order of runs matters, because the editor and its text are created once and
 * reused.
 */
package com.valrevex.tools.riscv.binaryanalyzer.ui;

import static com.valrevex.tools.riscv.binaryanalyzer.BinaryAnalyzerExample.pluginClass;
import static com.valrevex.tools.riscv.binaryanalyzer.BinaryAnalyzerExample.selection;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import com.valrevex.tools.riscv.binaryanalyzer.BinaryAnalyzerExample;
import com.valrevex.tools.riscv.binaryanalyzer.Toolchain;

import java.io.File;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.IHandler;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IEditorAssociationOverride;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.MockedStatic;

public class BinaryAnalyzerHandlerTest {

	@Test
	public void commandShowsTheToolOutputInTheEditor(@TempDir File dir) throws Exception {
		Shell shell = new Shell(Display.getDefault());
		IWorkbench workbench = BinaryAnalyzerExample.workbench(shell);
		IWorkbenchPage page = workbench.getActiveWorkbenchWindow().getActivePage();
		BinaryAnalyzerHandler handler = new BinaryAnalyzerHandler();
		try (MockedStatic<PlatformUI> platform = mockStatic(PlatformUI.class)) {
			platform.when(PlatformUI::getWorkbench).thenReturn(workbench);
			// Enabled from a selection holding the Binary of a freshly compiled ELF.
			handler.setEnabled(selection(BinaryAnalyzerExample.binary(Toolchain.compile(dir, "hello.elf"))));
			assertTrue(handler.isEnabled());

			// The first run creates the editor; its Text is the one searched for below and reused
			// afterwards.
			run(handler, "objdump", "-d", "OK");
			Text text = (Text) find(shell, Text.class, null);
			assertTrue(text.getText().contains("<main>:"), text.getText());
			// The same Text object now shows nm's output, so the second run reused the editor for
			// the same file instead of making a new one.
			run(handler, "nm", "", "OK");
			assertTrue(text.getText().contains(" T main"), text.getText());
			// Cancel opens nothing, so after three runs openEditor has been called only twice.
			run(handler, "readelf", "-h", "Cancel");
			verify(page, times(2)).openEditor(any(), anyString());
			// objdump with no arguments prints its usage, which now replaces the earlier text.
			run(handler, "objdump", "", "OK");
			assertTrue(text.getText().contains("Usage:"), text.getText());

			// A plain File is not a Binary, so this selection disables the handler.
			handler.setEnabled(selection(dir));
			assertFalse(handler.isEnabled());
		} finally {
			shell.dispose();
		}
	}

	@Test
	public void pluginXmlNamesClassesOfTheRightTypes() throws Exception {
		// A null id takes the first element of each tag.
		assertTrue(IHandler.class.isAssignableFrom(pluginClass("handler", null)));
		assertTrue(IEditorPart.class.isAssignableFrom(
				pluginClass("editor", "com.valrevex.tools.riscv.binaryanalyzer.ui.cskybinaryeditor")));
		assertTrue(IEditorAssociationOverride.class.isAssignableFrom(pluginClass("editorAssociationOverride", null)));
		assertTrue(IStartup.class.isAssignableFrom(pluginClass("startup", null)));
	}

	/**
	 * Executes the handler, answering its dialog on the UI thread with the tool, the arguments and
	 * the button.
	 */
	private static void run(BinaryAnalyzerHandler handler, String command, String args, String button)
			throws Exception {
		Display display = Display.getDefault();
		// execute blocks in the dialog's own event loop, so the answer is scheduled first; 200 ms
		// later the timer fires inside that loop, after the dialog is open.
		display.timerExec(200, () -> {
			for (Shell dialog : display.getShells()) {
				// The dialog is found by the title that configureShell sets.
				if ("Binary Analyzer".equals(dialog.getText())) {
					((Combo) find(dialog, Combo.class, null)).setText(command);
					((Text) find(dialog, Text.class, null)).setText(args);
					// A Selection event on the button goes through JFace's button handling, which
					// runs okPressed or cancelPressed.
					find(dialog, Button.class, button).notifyListeners(SWT.Selection, new Event());
				}
			}
		});
		handler.execute(new ExecutionEvent());
	}

	/**
	 * Searches depth first and returns the first match; a label is compared through a cast to
	 * Button, so pass one only with Button as the type.
	 */
	private static Control find(Composite parent, Class<?> type, String label) {
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child) && (label == null || label.equals(((Button) child).getText())))
				return child;
			if (child instanceof Composite) {
				Control found = find((Composite) child, type, label);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
