package com.valrevex.tools.riscv.managedbuilder;

import com.valrevex.tools.riscv.binaryanalyzer.Activator;

import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.eclipse.cdt.core.IBinaryParser;
import org.eclipse.cdt.core.model.IBinary;
import org.eclipse.cdt.core.model.ICElement;
import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IResource;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class Utils {
	
	/**
	 * get the disas section columns. It should be equals sections
	 * @param analysis
	 * @return
	 */
	public static int getUpdateColumnsIndex(int analysis) {
		// Analyses count from 1 and columns from 0, e.g. analysis 3 maps to column 2.
		return analysis - 1;
	}
	
	/**
	 * set active analysis
	 * @param actionId
	 */
	public static void setToolbarActiveAnalysis(int actionId) {
		Activator.getDefault().getPreferenceStore().setValue("recordActiveAnalysis", actionId);
	}
	
	/**
	 * Whether it is an executable file 
	 * @param obj
	 * @return
	 */
	public static boolean isExecutable(Object obj) {
		if (obj instanceof IResource) {
			obj = ((IResource) obj).getAdapter(ICElement.class);
		}
		if (obj instanceof IBinary) {
            IBinary bin = (IBinary) obj;
            obj = bin.getAdapter(IBinaryParser.IBinaryObject.class);
        }
		return obj instanceof IBinaryParser.IBinaryObject
				&& ((IBinaryParser.IBinaryObject) obj).getType() == IBinaryParser.IBinaryFile.EXECUTABLE;
	}

	/**
	 * Get resource executable file 
	 * @param obj
	 * @return
	 */
	public static IResource extractExecutable(Object obj) {
		// Any C element, not only a binary, leads to its whole project; other objects give null.
		if (obj instanceof IResource) {
			obj = ((IResource) obj).getAdapter(ICElement.class);
		}
		if (obj instanceof ICElement) {
			ICElement cele = (ICElement) obj;
			ICProject cproj = cele.getCProject();
			return extractFirstExecutable(cproj);
		}
		return null;
	}

	/**
	 * Called for the launch bar switch; closed projects are skipped.
	 */
	private static IResource extractFirstExecutable(ICProject cproj) {
		try {
			if (cproj.getProject().isOpen()) {
				LaunchSelection.doLaunchSelection(cproj);
			}
		} catch (ExecutionException e) {
			Activator.log(e);
		}
		return null;
	}
	
	/**
	 * Returns Workbench Page
	 * @return
	 */
    public static IWorkbenchPage getActivePage() {
    	try {
            IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
            // With no active window, fall back to the first open window's page.
            return window == null ? getOtherWindowPage() : window.getActivePage();
    	}catch (NullPointerException e) {
    		return null;
    	}
    }
	
    private static IWorkbenchPage getOtherWindowPage() {
    	 final IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
         if (windows.length != 0)
             return windows[0].getActivePage();
         return null;
    }
    
    /**
     * convert to eclipse cygpath
     * @param pth
     * @return
     */
    public static String toCygPath(String pth) {
        // E.g. C:/work/a.elf becomes /cygdrive/C/work/a.elf; a leading quote and the letter case
        // are kept, backslashes are not converted.
        if (pth.matches("^[\"]?[/]?[a-zA-Z]:.*[\"]?$"))
            // Correct Drive Letter 
            return  pth.replaceFirst("^([\"]?)([/]?[a-zA-Z]):(.*[\"]?)$", "$1\\/cygdrive/$2$3");
        return pth;
    }
    
    /**
     * convert cygpath windows path
     * @param pth
     * @return
     */
    public static String toWinPath(String pth) {
        // E.g. /cygdrive/c/tmp becomes c:/tmp; the greedy prefix means only the last /cygdrive/ is
        // converted.
        if (pth.matches("(^.*)/cygdrive/[a-zA-Z].*"))
            // Correct Drive Letter 
            return  pth.replaceFirst("(^.*)/cygdrive/([a-zA-Z])(.*)", "$1$2:$3");
        return pth;
    }
    
    /**
     * Align space by level
     * @param level
     * @return
     */
    public static String getLevelAlignEmpty(int level) {
    	// Four spaces per level above 1, e.g. level 3 gives 8 spaces; level 1 or lower gives an
    	// empty string.
    	return IntStream.range(1, level)
    			.mapToObj(o -> "    ")
    			.collect(Collectors.joining());
    }
    
    /**
     * Render Recursive Call
     * @param num
     * @return
     */
    public static String isRecursive(int num) {
    	// -1 marks a recursive call; any other value is shown as its number.
    	return num == -1 ? "Recursive" : String.valueOf(num);
    }
    
    /**
     * Render Ext Func or Lib Func
     * @param val
     * @return
     */
    public static String isExtLib(boolean val) {
    	return val ? "1" : "0";
    }
    
    /**
     * Render Ext Func or Lib Func
     * @param val
     * @return
     */
    public static boolean isExtLib(String val) {
    	// Accepts "lib" as well as the "1" written by isExtLib(boolean); null throws
    	// NullPointerException.
    	return val.equals("lib") || val.equals("1");
    }
}
