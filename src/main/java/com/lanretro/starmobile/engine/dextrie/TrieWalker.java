package com.lanretro.starmobile.engine.dextrie;

/**
 * Walks step by step through the trie nodes. Once the end of the trie is
 * reached (dead end), the walker throws illegal state exceptions.
 */
public final class TrieWalker {
    /**
     * Current node.
     */
    private TrieNode node;

    /**
     * Current character pointer.
     */
    private int pos;

    /**
     * Initial constructor.
     * @param root root node of the trie.
     */
    public TrieWalker(TrieNode root) {
        this.node = root;
        // pos counts how many bytes of the current node's label have been matched.
        this.pos = 0;
    }

    /**
     * Sanity check if this trie node walker has reached the end of the trie.
     *
     * @throws IllegalStateException if it has reached the end of trie
     */
    private void checkNotDeadEnd() {
        if (node == null) {
            throw new IllegalStateException("Radix trie walker already reached a dead end");
        }
    }

    /**
     * Obtains the current trie value, or null if not an exact match.
     *
     * @return the current trie value, or null if not an exact match
     */
    public Object currentValue() {
        checkNotDeadEnd();
        // A value is reported only once the whole label is matched. For label "abc", after
        // stepping 'a' and 'b' pos is 2 and the result is null.
        if (pos == node.getLabel().length) {
            return node.getValue();
        } else {
            return null;
        }
    }

    /**
     * Steps the walker to the corresponding child node based on the input byte.
     *
     * @param b character byte of string
     * @return true if the walker could step on this byte, otherwise false
     */
    public boolean step(byte b) {
        checkNotDeadEnd();
        byte[] nodeLabel = node.getLabel();

        // With the label used up, the next byte must select a child by its first label byte.
        if (this.pos >= nodeLabel.length) {
            TrieNode[] children = node.getChildren();

            // Locate the child matching byte b
            int high = children.length;
            int low = 0;
            int matchIndex = -1;

            while (low != high) {
                // The comparison is on signed bytes, so the children must be in signed order.
                int mid = (low + high) / 2;
                byte firstChar = children[mid].getLabel()[0];

                if (b < firstChar) {
                    high = mid;
                } else if (b > firstChar) {
                    low = mid + 1;
                } else {
                    matchIndex = mid;
                    break;
                }
            }

            if (matchIndex >= 0) {
                this.node = children[matchIndex];
                this.pos = 1; // account for the one byte we just matched
                return true;
            } else {
                // After a failed step, every call, including currentValue, throws
                // IllegalStateException.
                this.node = null; // mark as dead
                return false;
            }
        } else if (nodeLabel[this.pos] == b) {
            // Break the radix label
            this.pos++;
            return true;
        } else {
            this.node = null; // mark as dead
            return false;
        }
    }
}
