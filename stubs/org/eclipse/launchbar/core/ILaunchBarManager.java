/*
 * Stand-in for ILaunchBarManager of the bundle org.eclipse.launchbar.core, which no registry serves.
 */
package org.eclipse.launchbar.core;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;

public interface ILaunchBarManager {

	ILaunchConfiguration getActiveLaunchConfiguration() throws CoreException;

	ILaunchDescriptor getActiveLaunchDescriptor() throws CoreException;

	ILaunchDescriptor[] getLaunchDescriptors() throws CoreException;

	void setActiveLaunchDescriptor(ILaunchDescriptor desc) throws CoreException;
}
