/*
 * Stand-in for EditorUtility of the bundle org.eclipse.cdt.ui, which no registry serves: brings the
 * part to the top of its page and selects the element in it.
 */
package org.eclipse.cdt.internal.ui.util;

import org.eclipse.cdt.core.model.ICElement;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorPart;

public class EditorUtility {

	public static void revealInEditor(IEditorPart part, ICElement element) {
		if (part == null || element == null)
			return;
		part.getSite().getPage().bringToTop(part);
		ISelectionProvider provider = part.getSite().getSelectionProvider();
		if (provider != null)
			provider.setSelection(new StructuredSelection(element));
	}
}
