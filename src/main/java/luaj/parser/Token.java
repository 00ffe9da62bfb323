/*
 * Lexer token made of an int payload plus a slot for a value or string. copyFrom copies the fields
 * into this token's own slot, so two tokens never share one slot.
 */
package luaj.parser;

public class Token {
	/* semantics information */
	public int info;
	public final ValueSlot slot = new ValueSlot(null);

	private Token() {
	}

	public Token(Token other) {
		this();
	}

	public void copyFrom(Token token) {
		this.info = token.info;
		this.slot.value = token.slot.value;
		this.slot.string = token.slot.string;
	}
}
