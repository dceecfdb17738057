/*
 * Pairs a token's kind with its position in the source.
 */
package org.lorsanex.zengarden.lexer;

public interface Token<TT extends ITokenType>
{
	TokenPosition getPosition();
	
	TT getType();
}
