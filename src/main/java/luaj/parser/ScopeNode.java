/*
 * Forms a singly linked chain of scopes through previous, each node holding its own expression
 * descriptor.
 */
package luaj.parser;

public class ScopeNode {
	public ScopeNode previous;
	public ExpDesc state = new ExpDesc();

}
