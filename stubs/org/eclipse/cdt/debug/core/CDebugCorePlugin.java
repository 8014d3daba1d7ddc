/*
 * Stand-in for CDebugCorePlugin of the bundle org.eclipse.cdt.debug.core, which no registry serves:
 * looks the service up in the OSGi framework that loaded this class.
 */
package org.eclipse.cdt.debug.core;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

public class CDebugCorePlugin {

	/**
	 * @return the OSGi service of that type, or null where there is none
	 */
	public static <T> T getService(Class<T> service) {
		Bundle bundle = FrameworkUtil.getBundle(CDebugCorePlugin.class);
		BundleContext context = bundle == null ? null : bundle.getBundleContext();
		if (context == null)
			return null;
		ServiceReference<T> ref = context.getServiceReference(service);
		return ref == null ? null : context.getService(ref);
	}
}
