/*
 * Runs the Binary Analyzer command by hand on the binary named by the first argument, with Mockito
 * mocks standing in for the workbench. The static helpers build each piece a handler needs: a CDT
 * Binary backed by a mocked IFile, an evaluation context with the current selection, and a
 * workbench whose page creates the editor class named in plugin.xml inside a real SWT shell. The
 * handler tests reuse these helpers. main opens the shell, enables the handler on the binary,
 * executes it, and then keeps the event loop running until the shell is closed.
 */
package com.valrevex.tools.riscv.binaryanalyzer;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.when;

import com.valrevex.tools.riscv.binaryanalyzer.ui.BinaryAnalyzerHandler;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.cdt.core.IBinaryParser;
import org.eclipse.cdt.core.model.ICElement;
import org.eclipse.cdt.internal.core.model.Binary;
import org.eclipse.cdt.utils.elf.parser.GNUElfParser;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.ISources;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.mockito.MockedStatic;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Does the host's part for the Binary Analyzer command on the binary named by the first argument:
 * Mockito stands in for the workbench, whose page opens the editor that plugin.xml registers in
 * an SWT shell.
 */
@SuppressWarnings("restriction")
public class BinaryAnalyzerExample {

	public static void main(String[] args) throws Exception {
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		shell.setText("Binary Analyzer example");
		shell.setLayout(new FillLayout());
		shell.setSize(900, 600);
		// The shell is opened first because the mocked window hands it out as its shell.
		shell.open();
		IWorkbench workbench = workbench(shell);
		// PlatformUI stays mocked until the event loop ends, so any later call the handler makes
		// through the UI still reaches the mock workbench.
		try (MockedStatic<PlatformUI> platform = mockStatic(PlatformUI.class)) {
			platform.when(PlatformUI::getWorkbench).thenReturn(workbench);
			BinaryAnalyzerHandler handler = new BinaryAnalyzerHandler();
			// The handler is enabled from a selection that holds only the Binary for the
			// argument's file.
			handler.setEnabled(selection(binary(new File(args[0]))));
			handler.execute(new ExecutionEvent());
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
		}
	}

	/**
	 * The Binary that Project Explorer holds for a binary file whose project lies in its folder.
	 */
	public static Binary binary(File file) throws IOException {
		IPath path = new Path(file.getAbsolutePath());
		// Deep stubs let the getProject().getLocation() chain below be stubbed in one statement.
		IFile resource = mock(IFile.class, RETURNS_DEEP_STUBS);
		when(resource.getName()).thenReturn(file.getName());
		when(resource.getLocation()).thenReturn(path);
		// The project location is the file's parent folder.
		when(resource.getProject().getLocation()).thenReturn(path.removeLastSegments(1));
		// Real ELF parsing of the file on disk supplies the binary object that is wrapped below.
		IBinaryParser.IBinaryObject object = (IBinaryParser.IBinaryObject) new GNUElfParser().getBinary(path);
		// The parent element is a bare mock; only the resource and the binary object carry data.
		return new Binary(mock(ICElement.class), resource, object);
	}

	/**
	 * The evaluation context of a workbench whose current selection holds these elements.
	 */
	public static EvaluationContext selection(Object... elements) {
		// The parent is null and the default variable is a plain object; only the current
		// selection variable is set.
		EvaluationContext context = new EvaluationContext(null, new Object());
		context.addVariable(ISources.ACTIVE_CURRENT_SELECTION_NAME, new StructuredSelection(elements));
		return context;
	}

	/**
	 * A workbench whose active page opens the editors of plugin.xml in the shell, once an input.
	 */
	public static IWorkbench workbench(Shell shell) throws Exception {
		IWorkbench workbench = mock(IWorkbench.class);
		IWorkbenchWindow window = mock(IWorkbenchWindow.class);
		IWorkbenchPage page = mock(IWorkbenchPage.class);
		when(workbench.getActiveWorkbenchWindow()).thenReturn(window);
		when(window.getActivePage()).thenReturn(page);
		when(window.getShell()).thenReturn(shell);
		when(page.getWorkbenchWindow()).thenReturn(window);
		// Keyed by the input's equals and hashCode, so a second run on an input equal to an
		// earlier one gets the editor already made, and no second editor is created.
		Map<IEditorInput, IEditorPart> editors = new HashMap<>();
		when(page.openEditor(any(), anyString())).thenAnswer(call -> {
			IEditorInput input = call.getArgument(0);
			IEditorPart editor = editors.get(input);
			if (editor == null) {
				// The editor id passed to openEditor selects the class through pluginClass, which
				// loads it and calls its no-argument constructor.
				editor = (IEditorPart) pluginClass("editor", call.getArgument(1)).getConstructor().newInstance();
				// init runs before createPartControl, the same order the platform uses, so the
				// editor has its input when the text is created.
				editor.init(mock(IEditorSite.class), input);
				editor.createPartControl(shell);
				// Lays out again so the new control fills the shell.
				shell.layout();
				editors.put(input, editor);
			}
			return editor;
		});
		return workbench;
	}

	/**
	 * @return the class that plugin.xml names in the element of that id
	 */
	public static Class<?> pluginClass(String element, String id) throws Exception {
		// plugin.xml is read from the class path root and parsed again on every call.
		NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(BinaryAnalyzerExample.class.getResourceAsStream("/plugin.xml")).getElementsByTagName(element);
		for (int i = 0; i < nodes.getLength(); i++) {
			Element node = (Element) nodes.item(i);
			// A null id matches the first element with that tag.
			if (id == null || id.equals(node.getAttribute("id")))
				return Class.forName(node.getAttribute("class"));
		}
		// Reached when no element matches, or when the tag does not occur at all.
		throw new ClassNotFoundException(element + " " + id);
	}
}
