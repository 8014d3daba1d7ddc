/*
 * A single shared selection listener that takes the first selected element from one of three
 * navigator views and passes it to Utils.extractExecutable, which, for a C element, runs launch
 * selection for its project.
 */
package com.valrevex.tools.riscv.managedbuilder.listeners;

import com.valrevex.tools.riscv.managedbuilder.Utils;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;

public class ResourceSelectionListener implements ISelectionListener {

	private final static ResourceSelectionListener INSTANCE = new ResourceSelectionListener();
	
	public static ResourceSelectionListener getInstance() {
		return INSTANCE;
	}

	public void selectionChanged(IWorkbenchPart part, ISelection sel) {
		// Selections from editors or other views are ignored.
		if (!isValidPart(part))
			return;
		if (!(sel instanceof IStructuredSelection))
			return;
		Object obj = ((IStructuredSelection) sel).getFirstElement();
		if (obj == null)
			return;

		Utils.extractExecutable(obj);
	}
	
	/**
	 * A part counts only if it is a view whose site id is one of the three listed ids.
	 */
	private boolean isValidPart(IWorkbenchPart part) {
		if (part instanceof IViewPart) {
			String viewId = ((IViewPart) part).getViewSite().getId();
			if ("org.eclipse.ui.navigator.ProjectExplorer".equals(viewId))
				return true;
			if ("org.eclipse.cdt.ui.CView".equals(viewId))
				return true;
			if ("org.eclipse.ui.views.ResourceNavigator".equals(viewId))
				return true;
		}
		
		return false;
	}

}
