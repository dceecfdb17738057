/*
 * Contract for a lexer token: it reports its position in the source and its type.
 */
package org.lorsanex.zengarden.lexer;

public interface IToken<TT extends ITokenType> {
    public TokenPosition getPosition();
    
    public TT getType();
}
