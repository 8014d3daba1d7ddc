/*
 * A modal dialog that lets the user pick one tool name from COMMANDS in a read-only combo and type
 * free-form arguments. The combo and text field are created from the stored values, and the values
 * are copied back only when OK is pressed. Callers read the result through the two getters after
 * the dialog has closed.
 */
package com.valrevex.tools.riscv.binaryanalyzer.ui;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Asks for one of the toolchain's tools and its arguments.
 */
public class BinaryAnalyzerCommandDialog extends Dialog {
	/**
	 * The tools that IRVToolFactory offers.
	 */
	public static final String[] COMMANDS = { "objdump", "nm", "readelf", "strings" };

	private Combo commandCombo;
	private Text argsText;
	/**
	 * Start as objdump with no arguments and keep the last accepted choice; Cancel leaves them
	 * unchanged.
	 */
	private String command = COMMANDS[0];
	private String args = "";

	public BinaryAnalyzerCommandDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Binary Analyzer");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		((GridLayout) area.getLayout()).numColumns = 2;
		new Label(area, SWT.NONE).setText("Tool:");
		commandCombo = new Combo(area, SWT.READ_ONLY);
		commandCombo.setItems(COMMANDS);
		// On a read-only combo, setText selects the matching item, so the dialog opens on the
		// stored tool.
		commandCombo.setText(command);
		new Label(area, SWT.NONE).setText("Arguments:");
		argsText = new Text(area, SWT.BORDER);
		argsText.setText(args);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = 300;
		argsText.setLayoutData(data);
		return area;
	}

	@Override
	protected void okPressed() {
		// Copied before super.okPressed closes the dialog, because the closed dialog's widgets are
		// disposed and can no longer be read.
		command = commandCombo.getText();
		args = argsText.getText();
		super.okPressed();
	}

	public String getCommand() {
		return command;
	}

	public String getArgs() {
		return args;
	}
}
