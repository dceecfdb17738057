/*
 * Contract for a token type: each type reports whether its tokens count as whitespace.
 */
package org.lorsanex.zengarden.lexer;

public interface ITokenType {
    public boolean isWhitespace();
}
