/*
 * Checks that BinaryEditorAssociationOverride swaps in the analyzer editor for an existing file
 * whose content type is a kind of CDT's binary type and that the core model doesn't resolve. Every
 * other case keeps the editor it was handed. Platform, PlatformUI and CoreModel are statically
 * mocked so that no running workbench is needed. The test then opens the analyzer editor directly
 * on a plain FileEditorInput, checking the objdump listing for the ELF and the message for the C
 * source.
 */
package com.valrevex.tools.riscv.binaryanalyzer.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.when;

import com.valrevex.tools.riscv.binaryanalyzer.Toolchain;

import java.io.File;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.model.ICElement;
import org.eclipse.cdt.internal.core.model.CModelManager;
import org.eclipse.cdt.internal.core.model.PathEntryManager;
import org.eclipse.cdt.internal.core.settings.model.CProjectDescriptionManager;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.core.runtime.content.IContentTypeManager;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.MockedStatic;

@SuppressWarnings("restriction")
public class BinaryEditorAssociationOverrideTest {

	@Test
	public void unresolvableBinaryOpensInTheAnalyzerEditor(@TempDir File dir) throws Exception {
		// CoreModel's class initialization starts CDT's model managers, which need the running platform.
		try (MockedStatic<CModelManager> models = mockStatic(CModelManager.class);
				MockedStatic<PathEntryManager> paths = mockStatic(PathEntryManager.class);
				MockedStatic<CProjectDescriptionManager> descriptions = mockStatic(CProjectDescriptionManager.class)) {
			// Forces the class to initialize now, while its managers are mocked, instead of when
			// CoreModel is first used below.
			Class.forName(CoreModel.class.getName());
		}
		IContentType binaryType = mock(IContentType.class);
		IContentType elfType = mock(IContentType.class);
		// Only elfType counts as a kind of binary; the other content type mock answers false by
		// default.
		when(elfType.isKindOf(binaryType)).thenReturn(true);
		IContentTypeManager types = mock(IContentTypeManager.class);
		when(types.getContentType(CCorePlugin.CONTENT_TYPE_BINARYFILE)).thenReturn(binaryType);
		IWorkbench workbench = mock(IWorkbench.class, RETURNS_DEEP_STUBS);
		IEditorDescriptor analyzer = mock(IEditorDescriptor.class);
		// Deep stubs let the registry lookup of the analyzer's id return its own descriptor.
		when(workbench.getEditorRegistry().findEditor("com.valrevex.tools.riscv.binaryanalyzer.ui.cskybinaryeditor"))
				.thenReturn(analyzer);
		// A real ELF that the mocked core model does not resolve, because create returns null when
		// unstubbed.
		IFile binary = file(Toolchain.compile(dir, "hello.elf"));
		IFile resolved = file(new File(dir, "resolved.elf"));
		IFile missing = file(new File(dir, "missing.elf"));
		// Overrides the default true from file(), so this input stands for a file that does not
		// exist.
		when(missing.exists()).thenReturn(false);
		IEditorDescriptor handed = mock(IEditorDescriptor.class);
		BinaryEditorAssociationOverride override = new BinaryEditorAssociationOverride();

		try (MockedStatic<Platform> platform = mockStatic(Platform.class);
				MockedStatic<PlatformUI> ui = mockStatic(PlatformUI.class)) {
			platform.when(Platform::getContentTypeManager).thenReturn(types);
			ui.when(PlatformUI::getWorkbench).thenReturn(workbench);
			CoreModel model = mock(CoreModel.class);
			// Only this file resolves to a C element.
			when(model.create(resolved)).thenReturn(mock(ICElement.class));
			try (MockedStatic<CoreModel> coreModel = mockStatic(CoreModel.class)) {
				coreModel.when(CoreModel::getDefault).thenReturn(model);

				FileEditorInput input = new FileEditorInput(binary);
				// Case by case: an unresolved ELF gets the analyzer, while a resolved file, a
				// content type that isn't a binary kind, a null type and a missing file all keep
				// the descriptor they were handed.
				assertSame(analyzer, override.overrideDefaultEditor(input, elfType, handed));
				assertSame(handed, override.overrideDefaultEditor(new FileEditorInput(resolved), elfType, handed));
				assertSame(handed, override.overrideDefaultEditor(input, mock(IContentType.class), handed));
				assertSame(handed, override.overrideDefaultEditor(input, null, handed));
				assertSame(handed, override.overrideDefaultEditor(new FileEditorInput(missing), elfType, handed));
			}
		}

		File source = new File(dir, "hello.c");
		// Outside the mocks, the editor gets a plain FileEditorInput and falls back to objdump's
		// default listing.
		assertTrue(open(binary).contains("SYMBOL TABLE"));
		assertEquals("Not an ELF file: hello.c", open(file(source)));
	}

	/**
	 * The mocks exist, carry the file's name and give its location as a Path; nothing else is
	 * stubbed.
	 */
	private static IFile file(File file) {
		IFile resource = mock(IFile.class);
		when(resource.exists()).thenReturn(true);
		when(resource.getName()).thenReturn(file.getName());
		when(resource.getLocation()).thenReturn(new Path(file.getPath()));
		return resource;
	}

	/**
	 * @return the text of the analyzer editor that the platform opens on the file
	 */
	private static String open(IFile file) throws Exception {
		// Follows the platform's order, init before createPartControl; the editor's Text is the
		// shell's only child.
		Shell shell = new Shell(Display.getDefault());
		try {
			BinaryAnalyzerFileEditor editor = new BinaryAnalyzerFileEditor();
			editor.init(mock(IEditorSite.class), new FileEditorInput(file));
			editor.createPartControl(shell);
			return ((Text) shell.getChildren()[0]).getText();
		} finally {
			shell.dispose();
		}
	}
}
