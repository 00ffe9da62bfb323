/*
 * Records one lexical block during parsing, linked outward through enclosing so scopes can be
 * walked from innermost to outermost.
 */
package luaj.parser;

public class BlockCnt {
	public BlockCnt enclosing; // enclosing block

	public short firstLabel; // index of first label in this block
	public short firstGoto; // index of first pending goto in this block
	public short nActVar; // # active locals outside the block
	public boolean upval; // true if some variable in the
							// block is an upvalue
	public boolean isLoop;

	@Override
	public String toString() {
		// Lists every field except enclosing, so printing never walks the chain.
		return "BlockCnt [firstlabel=" + firstLabel
				+ ", firstgoto=" + firstGoto + ", nactvar=" + nActVar
				+ ", upval=" + upval + ", isloop=" + isLoop + "]";
	}

}
