package com.valrevex.tools.riscv.binaryanalyzer.ui;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.model.ICElement;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorRegistry;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IEditorAssociationOverride;
import org.eclipse.ui.ide.ResourceUtil;

/**
 * Sends binary-content files that the CDT model cannot resolve to the binary analyzer editor;
 * editor lists pass through unchanged.
 */
public class BinaryEditorAssociationOverride implements IEditorAssociationOverride {
	private static final String GS_BINARY_EDITOR_ID = "com.valrevex.tools.riscv.binaryanalyzer.ui.cskybinaryeditor";

	private static IContentType binaryContentType = null;

	@Override
	public IEditorDescriptor[] overrideEditors(IEditorInput editorInput, IContentType contentType,
											   IEditorDescriptor[] editorDescriptors) {
		return editorDescriptors;
	}

	@Override
	public IEditorDescriptor[] overrideEditors(String fileName, IContentType contentType,
											   IEditorDescriptor[] editorDescriptors) {
		return editorDescriptors;
	}

	@Override
	public IEditorDescriptor overrideDefaultEditor(IEditorInput editorInput, IContentType contentType,
												   IEditorDescriptor editorDescriptor) {

		if (isUnresolvableBinaryFile(editorInput, contentType)) {
			IEditorRegistry registry = PlatformUI.getWorkbench().getEditorRegistry();
			// If the registry or the analyzer editor is missing, the platform's default choice
			// stands.
			IEditorDescriptor descriptor = (registry != null ? registry.findEditor(GS_BINARY_EDITOR_ID) : null);
			if (descriptor != null)
				return descriptor;
		}

		return editorDescriptor;
	}

	@Override
	public IEditorDescriptor overrideDefaultEditor(String fileName, IContentType contentType,
												   IEditorDescriptor editorDescriptor) {
		// A file name alone gives no workspace file to resolve, so the default editor is kept.
		return editorDescriptor;
	}

	/**
	 * True only when the content type is the CDT binary type or a subtype, the input maps to an
	 * existing workspace file, and CoreModel creates no element for it.
	 */
	private boolean isUnresolvableBinaryFile(IEditorInput editorInput, IContentType contentType) {
		// Make sure we have a specified content type.
		if (contentType == null)
			return false;

		IContentType binaryType = getBinaryContentType();

		// Is this not a binary or one of the specialized types?
		if (binaryType == null || !contentType.isKindOf(binaryType))
			return false;

		// Find the underlying file and check its existence
		IFile file = ResourceUtil.getFile(editorInput);
		if (file != null && file.exists()) {
			// Try and resolve the binary file to a CElement. If it is resolved, allow it
			// to proceed.
			ICElement cElement = CoreModel.getDefault().create(file);

			// Only return true if not resolved to anything.
			if (cElement == null)
				return true;
		}

		return false;
	}

	private static IContentType getBinaryContentType() {
		// Looked up once and kept in a static field; the lookup repeats only while the result is
		// still null.
		if (binaryContentType == null) {
			// Get the binary file type content type.
			binaryContentType = Platform.getContentTypeManager().getContentType(CCorePlugin.CONTENT_TYPE_BINARYFILE);
		}
		return binaryContentType;
	}

}
