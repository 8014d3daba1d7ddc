/*
 * Picks a launch configuration for a C project and makes it the active launch-bar descriptor.
 * First, the currently active configuration's name is stored in a shared map, keyed by the project
 * named in its PROJECT_ATTR attribute. A later call for that project reuses that stored name. With
 * no stored name, all configurations of the project are scanned for a name containing "openocd",
 * then "jlink", then "qemu". If none match, the last matching configuration is used. A descriptor
 * with the chosen name is then made active, unless it already is.
 */
package com.valrevex.tools.riscv.managedbuilder;

import com.valrevex.tools.riscv.binaryanalyzer.Activator;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.cdt.debug.core.CDebugCorePlugin;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.launchbar.core.ILaunchBarManager;
import org.eclipse.launchbar.core.ILaunchDescriptor;

/**
 * selection Launch with select active
 *
 */
public class LaunchSelection {
	
	private static String KEY_OPENOCD = "openocd";
	private static String KEY_JLINK = "jlink";
	private static String KEY_QEMU = "qemu";

	/**
	 * Static map from project name to the last launch configuration name seen active for it,
	 * shared by all calls for the life of the class.
	 */
	private static Map<String,String> historyLaunch= new HashMap<>();

	public static void doLaunchSelection(ICProject cproj) throws ExecutionException {
		IProject project = cproj.getProject();
		String proName = project.getName();
		ILaunchBarManager launchBarManager = CDebugCorePlugin.getService(ILaunchBarManager.class);
		try {
			// The active configuration may belong to another project than cproj, so it is filed
			// under its own PROJECT_ATTR value; a configuration lacking it goes under the empty
			// key.
			ILaunchConfiguration activeLaunch = launchBarManager.getActiveLaunchConfiguration();
			if (activeLaunch != null && activeLaunch.exists()) {
				String projectName=activeLaunch.getAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", "");
				historyLaunch.put(projectName, activeLaunch.getName());
			}
		} catch (CoreException e) {
			Activator.log(e);
		}

		// The history is still updated for a closed project, but nothing is selected for it.
		if (!project.isOpen()) {
			return;
		}

		String selecLaunchNameString = "";
		if (historyLaunch.containsKey(proName)) {
			// Priority use the previously used
			selecLaunchNameString = historyLaunch.get(proName);
		}

		try {
			ILaunchManager launchManager = DebugPlugin.getDefault().getLaunchManager();
			ILaunchConfiguration[] launchConfigurations = launchManager.getLaunchConfigurations();

			// Not selected once set the default
			if (selecLaunchNameString.length() == 0) {
				// select openocd first
				for (ILaunchConfiguration iLaunchConfiguration : launchConfigurations) {
					Map<String, Object> attributes = iLaunchConfiguration.getAttributes();
					// Concatenation turns a missing attribute into the text "null" instead of
					// throwing, so such configurations are simply skipped.
					String projectAttr = "" + attributes.get("org.eclipse.cdt.launch.PROJECT_ATTR");
					if (projectAttr.equals(proName) && iLaunchConfiguration.getName().contains(KEY_OPENOCD)) {
						selecLaunchNameString = iLaunchConfiguration.getName();
						break;
					}
				}
			}

			if (selecLaunchNameString.length() == 0) {
				// select jlink next
				for (ILaunchConfiguration iLaunchConfiguration : launchConfigurations) {
					Map<String, Object> attributes = iLaunchConfiguration.getAttributes();
					String projectAttr = "" + attributes.get("org.eclipse.cdt.launch.PROJECT_ATTR");
					if (projectAttr.equals(proName) && iLaunchConfiguration.getName().contains(KEY_JLINK)) {
						selecLaunchNameString = iLaunchConfiguration.getName();
						break;
					}
				}
			}

			if (selecLaunchNameString.length() == 0) {
				// select qemu next
				for (ILaunchConfiguration iLaunchConfiguration : launchConfigurations) {
					Map<String, Object> attributes = iLaunchConfiguration.getAttributes();
					String projectAttr = "" + attributes.get("org.eclipse.cdt.launch.PROJECT_ATTR");
					// Configurations of other projects are ignored before the qemu check.
					if (!projectAttr.equals(proName)) {
						continue;
					}

					if (iLaunchConfiguration.getName().contains(KEY_QEMU)) {
						selecLaunchNameString = iLaunchConfiguration.getName();
						break;
					}

					// otherwise save this
					selecLaunchNameString = iLaunchConfiguration.getName();
				}
			}

			ILaunchDescriptor configDesc = launchBarManager.getActiveLaunchDescriptor();
			ILaunchDescriptor[] descs = launchBarManager.getLaunchDescriptors();
			// The project has no launch configuration, so the launch bar is left as is.
			if (selecLaunchNameString.length() <= 0) {
				return;
			}

			// Avoids resetting a descriptor that is already active.
			if (configDesc != null && selecLaunchNameString.equals(configDesc.getName())) {
				return;
			}

			// Each descriptor with the same name is set active in turn, so among duplicates the
			// last match stays active.
			for (ILaunchDescriptor iLaunchDescriptor : descs) {
				if (iLaunchDescriptor.getName().equals(selecLaunchNameString)) {
					launchBarManager.setActiveLaunchDescriptor(iLaunchDescriptor);
				}
			}

		} catch (CoreException e) {
			Activator.log(e);
		}
	}
}
