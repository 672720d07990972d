package com.lanretro.starmobile.engine.dextrie;

/**
 * Represents an immutable node in the trie.
 */
public final class TrieNode {
    /**
     * The label and children arrays are returned as stored, not copied, so callers must not change
     * them.
     */
    private Object value;
    private byte[] label;
    private TrieNode[] children;

    /**
     * Creates a node.
     * @param value the value of this node in the trie
     * @param label the compressed label for this node
     * @param children sorted array of children (by first byte of their labels)
     */
    public TrieNode(Object value, byte[] label, TrieNode[] children) {
        // Every node but the root needs a non-empty label, since TrieWalker reads its first byte.
        // Children must be ordered by that byte as signed values for the walker's binary search.
        this.value = value;
        this.label = label;
        this.children = children;
    }

    /**
     * Obtains the trie value at this node.
     * @return the trie value at this node, or null if none
     */
    public Object getValue() {
        return this.value;
    }

    /**
     * Obtains the compressed path label at this node.
     * @return the compressed path label at this node
     */
    public byte[] getLabel() {
        return this.label;
    }

    /**
     * Obtains the children of this node.
     * @return children of the node
     */
    public TrieNode[] getChildren() {
        return this.children;
    }
}
