/*
 * Stand-in for ILaunchDescriptor of the bundle org.eclipse.launchbar.core, which no registry serves.
 */
package org.eclipse.launchbar.core;

public interface ILaunchDescriptor {

	String getName();
}
