package com.lanretro.starmobile.engine.dextrie;

import com.lanretro.starmobile.engine.rules.FlagSet;

/**
 * Visits a dex string, walking the trie and adding entry/exit indexes for flag bits when
 * needed.
 */
public final class TrieMatchVisitor implements DexStringVisitor {
    /**
     * Trie instance used to walk.
     */
    private TrieWalkerFactory trie;

    /**
     * Current trie walker node.
     */
    private TrieWalker walker = null;

    /**
     * Flag set to be set for matching terms.
     */
    private FlagSet sink;

    /**
     * True if an enter index has been seen.
     */
    private boolean enterSeen = false;

    /**
     * True if an exit index has been seen.
     */
    private boolean exitSeen = false;

    /**
     * Constructor taking a given trie and flag set to add flags set based on the trie.
     *
     * @param newTrie trie instance
     * @param newSink flag set instance
     */
    public TrieMatchVisitor(TrieWalkerFactory newTrie, FlagSet newSink) {
        this.trie = newTrie;
        this.sink = newSink;
    }

    @Override
    public void begin() {
        // A fresh walker per string, so a dead end in one string does not affect the next.
        this.walker = trie.newWalker();
    }

    @Override
    public boolean accept(byte ch) {
        boolean accepted = false;
        // A false return stops DexDataInput from reading the rest of the string. The dead walker
        // is then not stepped again, and end() is not called for it.
        if (walker.step(ch)) {
            accepted = true;
            // Enter indexes fire on any prefix match, so "ab" marks its flag inside "abc" as well.
            IndexPair index = (IndexPair) walker.currentValue();
            if (index != null) {
                Integer enter = index.getEnterIndex();
                if (enter != null) {
                    // mark off this property we have seen an enter index
                    sink.set(enter.intValue());
                    enterSeen = true;
                }
            }
        }
        return accepted;
    }

    @Override
    public void end() {
        // Only reached after every byte stepped, so the walker is still alive. An empty string
        // checks the root's value.
        IndexPair currentValue = (IndexPair) walker.currentValue();
        if (currentValue != null) {
            Integer exit = currentValue.getExitIndex();
            if (exit != null) {
                // mark off this property we saw
                sink.set(exit.intValue());
                exitSeen = true;
            }
        }
    }

    /**
     * Returns true if an enter index has been found.
     *
     * @return if an enter index has been found
     */
    public boolean isEntered() {
        // The seen flags cover every string since construction and are never reset.
        return enterSeen;
    }

    /**
     * Returns if an exit index has been found.
     *
     * @return if an exit index has been found
     */
    public boolean isExited() {
        return exitSeen;
    }
}
