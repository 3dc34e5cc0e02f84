/*
 * Reduces Sina's HTML source field to the client name shown with a status.
 */
package com.ralrorix.framework.sinamodel;

import java.io.Serializable;

/**
 * Where a Sina status was posted from. Sina sends it as an anchor, e.g.
 * {@code <a href="http://app.example" rel="nofollow">Client</a>}; only the anchor text is kept.
 */
public class Source implements Serializable {

    private static final long serialVersionUID = 1L;
    private String name;

    public Source(String source) {
        int start = source.indexOf('>');
        int end = source.lastIndexOf("</a>");
        // Keeps the text between the first '>' and the last "</a>"; if either is missing or out of
        // order, the whole string is kept, so "Client" stays "Client".
        name = start >= 0 && end > start ? source.substring(start + 1, end) : source;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
