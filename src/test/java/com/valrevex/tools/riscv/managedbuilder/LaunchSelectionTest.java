/*
 * Checks which launch configuration's descriptor becomes active on the launch bar for a C project.
 * A shared launch bar mock and a deep-stubbed DebugPlugin are reached through static mocks of
 * CDebugCorePlugin and DebugPlugin while each selection runs. select records at most one
 * setActiveLaunchDescriptor call and then clears invocations, so a single mock serves every case
 * in order. The first test goes through Startup and the window and selection listeners; the second
 * calls LaunchSelection.doLaunchSelection on projects built to exercise each naming rule, the
 * active configuration, an already active descriptor and a closed project.
 */
package com.valrevex.tools.riscv.managedbuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.atMost;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.util.Map;

import org.eclipse.cdt.core.model.ICElement;
import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.cdt.debug.core.CDebugCorePlugin;
import org.eclipse.core.resources.IResource;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.launchbar.core.ILaunchBarManager;
import org.eclipse.launchbar.core.ILaunchDescriptor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;

public class LaunchSelectionTest {
	/**
	 * Stubs set on it persist across cases; only recorded calls are cleared by select.
	 */
	private final ILaunchBarManager bar = mock(ILaunchBarManager.class);
	/**
	 * Deep stubs let getLaunchManager().getLaunchConfigurations() be stubbed in one chain.
	 */
	private final DebugPlugin debug = mock(DebugPlugin.class, RETURNS_DEEP_STUBS);

	@Test
	public void startupFollowsTheProjectExplorerSelection() throws Throwable {
		IWorkbench workbench = mock(IWorkbench.class);
		IWorkbenchWindow window = mock(IWorkbenchWindow.class, RETURNS_DEEP_STUBS);
		when(workbench.getDisplay()).thenReturn(Display.getDefault());
		when(workbench.getActiveWorkbenchWindow()).thenReturn(window);
		ICProject project = project("S", true, config("S", "s jlink"));
		ICElement element = mock(ICElement.class);
		when(element.getCProject()).thenReturn(project);
		IResource resource = mock(IResource.class);
		when(resource.getAdapter(ICElement.class)).thenReturn(element);

		assertEquals("s jlink", select(() -> {
			try (MockedStatic<PlatformUI> ui = mockStatic(PlatformUI.class)) {
				ui.when(PlatformUI::getWorkbench).thenReturn(workbench);
				// earlyStartup queues windowOpened with asyncExec; the loop below drains that
				// queue.
				new Startup().earlyStartup();
			}
			while (Display.getDefault().readAndDispatch()) {
			}
			ArgumentCaptor<IWindowListener> windows = ArgumentCaptor.forClass(IWindowListener.class);
			verify(workbench).addWindowListener(windows.capture());
			windows.getValue().windowActivated(window);
			ArgumentCaptor<ISelectionListener> selections = ArgumentCaptor.forClass(ISelectionListener.class);
			// Two registrations on the one deep-stubbed service, from windowOpened and
			// windowActivated; the captured value is the last one.
			verify(window.getSelectionService(), times(2)).addSelectionListener(selections.capture());
			// The Problems view selection sets nothing, otherwise the atMost(1) check in select
			// fails once the Project Explorer selection also sets a descriptor.
			selections.getValue().selectionChanged(view("org.eclipse.ui.views.ProblemView"), new StructuredSelection(resource));
			selections.getValue().selectionChanged(view("org.eclipse.ui.navigator.ProjectExplorer"),
					new StructuredSelection(resource));
		}));
	}

	@Test
	public void rulesChooseTheConfiguration() throws Throwable {
		// B's configuration is listed too, but only A's are candidates for project A.
		ILaunchConfiguration[] configs = { config("A", "a qemu"), config("A", "a jlink"), config("A", "a openocd"),
				config("B", "b openocd") };
		// openocd wins over jlink and qemu.
		assertEquals("a openocd", select(project("A", true, configs)));
		// Without openocd, jlink wins over qemu.
		assertEquals("a jlink", select(project("A", true, configs[0], configs[1])));
		// With none of the preferred names but qemu, qemu wins over the others.
		assertEquals("a qemu", select(project("A", true, config("A", "a one"), configs[0], config("A", "a two"))));
		// With no known name, the test expects "a two", the later of A's two configurations.
		assertEquals("a two", select(project("A", true, config("A", "a one"), config("A", "a two"), config("B", "b"))));

		// The configuration last active for a project wins over the names.
		ILaunchConfiguration active = config("C", "c debug");
		when(bar.getActiveLaunchConfiguration()).thenReturn(active);
		assertEquals("c debug", select(project("C", true, config("C", "c openocd"), active)));

		ILaunchDescriptor activeDescriptor = descriptor("d openocd");
		// This descriptor stays active for the rest of the test, and the active configuration stub
		// also remains.
		when(bar.getActiveLaunchDescriptor()).thenReturn(activeDescriptor);
		// D's choice would be "d openocd", which is already active, so no descriptor is set.
		assertNull(select(project("D", true, config("D", "d openocd"))));
		// A closed project sets nothing.
		assertNull(select(project("E", false, config("E", "e openocd"))));
	}

	private static ILaunchConfiguration config(String project, String name) throws Exception {
		ILaunchConfiguration config = mock(ILaunchConfiguration.class);
		when(config.exists()).thenReturn(true);
		when(config.getName()).thenReturn(name);
		// The project name is given both through the attribute map and through the
		// single-attribute lookup.
		when(config.getAttributes()).thenReturn(Map.of("org.eclipse.cdt.launch.PROJECT_ATTR", project));
		when(config.getAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", "")).thenReturn(project);
		return config;
	}

	private static ILaunchDescriptor descriptor(String name) {
		ILaunchDescriptor descriptor = mock(ILaunchDescriptor.class);
		when(descriptor.getName()).thenReturn(name);
		return descriptor;
	}

	private static IViewPart view(String id) {
		IViewPart view = mock(IViewPart.class, RETURNS_DEEP_STUBS);
		when(view.getViewSite().getId()).thenReturn(id);
		return view;
	}

	/**
	 * A C project whose launch configurations, with a launch bar descriptor each, are these.
	 */
	private ICProject project(String name, boolean open, ILaunchConfiguration... configs) throws Exception {
		ICProject project = mock(ICProject.class, RETURNS_DEEP_STUBS);
		when(project.getProject().getName()).thenReturn(name);
		when(project.getProject().isOpen()).thenReturn(open);
		ILaunchDescriptor[] descriptors = new ILaunchDescriptor[configs.length];
		for (int i = 0; i < configs.length; i++)
			descriptors[i] = descriptor(configs[i].getName());
		// These stubs replace those of the previous project, so only the latest project's
		// configurations and descriptors are present.
		when(bar.getLaunchDescriptors()).thenReturn(descriptors);
		when(debug.getLaunchManager().getLaunchConfigurations()).thenReturn(configs);
		return project;
	}

	private String select(ICProject project) throws Throwable {
		return select(() -> LaunchSelection.doLaunchSelection(project));
	}

	/**
	 * @return the name of the descriptor that the selection set active on the launch bar, or null
	 */
	private String select(Executable selection) throws Throwable {
		// The static mocks last only while the selection executes; the verification that follows
		// reads calls already recorded.
		try (MockedStatic<CDebugCorePlugin> cdebug = mockStatic(CDebugCorePlugin.class);
				MockedStatic<DebugPlugin> debugPlugin = mockStatic(DebugPlugin.class)) {
			cdebug.when(() -> CDebugCorePlugin.getService(ILaunchBarManager.class)).thenReturn(bar);
			debugPlugin.when(DebugPlugin::getDefault).thenReturn(debug);
			selection.execute();
		}
		ArgumentCaptor<ILaunchDescriptor> set = ArgumentCaptor.forClass(ILaunchDescriptor.class);
		// More than one set call fails here; zero calls leave the captor empty.
		verify(bar, atMost(1)).setActiveLaunchDescriptor(set.capture());
		// Clears recorded calls but keeps stubs, so the next case counts only its own set call.
		clearInvocations(bar);
		return set.getAllValues().isEmpty() ? null : set.getValue().getName();
	}
}
