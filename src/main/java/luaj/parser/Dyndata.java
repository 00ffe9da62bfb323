/*
 * The three arrays hold entries for the parser, and each count gives how many leading entries are
 * live. Parser.parse checks that all three counts are back to zero after the main function.
 */
package luaj.parser;

import java.util.Arrays;

/**
 * Active variables, pending gotos and labels of the parser.
 */
public class Dyndata {
	public VarDesc[] actvars;
	public LabelDesc[] labels; // list of active labels
	public LabelDesc[] gotos;
	public int nActVar = 0;

	public int nGoto = 0;
	public int nLabel = 0;

	@Override
	public String toString() {
		return "Dyndata [actvar=" + Arrays.toString(actvars)
				+ ", n_actvar=" + nActVar + ", gt="
				+ Arrays.toString(gotos) + ", n_gt=" + nGoto + ", label="
				+ Arrays.toString(labels) + ", n_label=" + nLabel + "]";
	}

}
