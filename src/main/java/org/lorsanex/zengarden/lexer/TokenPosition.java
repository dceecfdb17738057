package org.lorsanex.zengarden.lexer;

/**
 * Where a token starts in the source.
 */
public class TokenPosition {
    public final String fileName;
    public final int line;
    public final int column;
    
    /**
     * Plain value holder; all fields are final, so a position never changes.
     */
    public TokenPosition(String fileName, int line, int column) {
        this.fileName = fileName;
        this.line = line;
        this.column = column;
    }
}
