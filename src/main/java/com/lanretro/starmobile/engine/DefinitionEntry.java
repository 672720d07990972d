package com.lanretro.starmobile.engine;

import com.lanretro.starmobile.engine.proto.Report;
import com.lanretro.starmobile.engine.rules.Rule;

/**
 * This stores the definition and requirement for one malware record.
 *
 */
public final class DefinitionEntry {

    /**
     * The definition of the particular threat
     */
    private final Report definition;

    /**
     * The boolean expression of rules where the threat must match in order
     * for a result to be generated.
     */
    private final Rule requirement;

    /**
     * Set true if this definition entry is a block list definition (response or custom block list)
     */
    private final boolean blockList;

    /**
     * Set true if this definition entry is a response block list definition
     */
    private final boolean responseBlockList;

    /**
     * The index of definition file which this definition entry comes from
     */
    private final int index;

    /**
     * Constructor
     *
     * @param definition   The definition of the particular threat
     * @param requirement  The boolean expression of rules where the threat must match in order for a result to be generated
     * @param blockList    set true if this definition entry is a block list definition
     * @param responseBlockList set true if this definition entry is a response block list definition
     * @param index        the index of the definition file this entry comes from
     */
    public DefinitionEntry(Report definition, Rule requirement, boolean blockList, boolean responseBlockList, int index) {
        this.definition = definition;
        this.requirement = requirement;
        // In entries built by DefinitionManager, responseBlockList true always comes with
        // blockList true.
        this.blockList = blockList;
        this.responseBlockList = responseBlockList;
        // The position of the source file in the manager's definition list, starting at 0.
        this.index = index;
    }

    /**
     * Returns the definition for this entry.
     * @return The definition for this entry.
     */
    public final Report getDefinition() {
        return definition;
    }

    /**
     * Returns the requirement rule for this entry.
     * @return The requirement rule for this entry.
     */
    public final Rule getRequirement() {
        return requirement;
    }

    /**
     * Returns the indicator telling if the threat definition entry is a block list definition (custom block-list or
     * response block-list) or a malware detection definition.
     *
     * @return True if it is a block list definition. Otherwise false.
     */
    public final boolean isBlockList() {
        return blockList;
    }

    /**
     * Returns the indicator telling whether this entry is a response block list
     * definition.
     *
     * @return True if it is a response block list definition. Otherwise false.
     */
    public final boolean isResponseBlockList() {
        return responseBlockList;
    }

    /**
     * @return the index of the definition file to which this definition entry belongs
     */
    public final int getIndex() {
        // Entries from the same file share this value. It is ordered like the directories passed
        // to loadFromDirectories.
        return index;
    }
}
