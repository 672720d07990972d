package com.lanretro.starmobile.engine.dextrie;

/**
 * Creates walkers over an immutable trie.
 */
public final class TrieWalkerFactory {
    private TrieNode root;

    /**
     * Constructor.
     * @param root root node of the trie
     */
    public TrieWalkerFactory(TrieNode root) {
        this.root = root;
    }

    /**
     * Constructs a new walker on the trie that is positioned at the root.
     * @return a new trie walker
     */
    public TrieWalker newWalker() {
        // Each walker has its own position; the nodes are shared and never changed by walking.
        return new TrieWalker(root);
    }
}
