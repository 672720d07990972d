package com.lanretro.starmobile.engine.support;

import java.io.File;
import java.io.IOException;

/**
 * This class represents a collection of staging directories.
 */
public final class StagingDirectories {

	// Number of slots
	private static final int MIN_SLOT_COUNT = 2;

	// Slot directory names
	private static final String PING = "ping";
	private static final String PONG = "pong";
	
    /**
     * Two slots, ping at index 0 and pong at index 1, take turns as the staging target.
     */
    private StagingDirectory[] slots;
    private int stagingIndex;
	
	/**
	 * Creates a collection of staging directories.
	 * 
	 * @param dataRoot the data root directory.
	 * @param stageFolder the staging directory.
	 * @throws IOException if the parent directory cannot be created.
	 */
	public StagingDirectories(File dataRoot, String stageFolder) throws IOException {
		
		File parentDirectory;
		
		parentDirectory = new File(dataRoot, stageFolder);
		
		// Create directory, if missing
		if (!parentDirectory.exists()) {
			// mkdir creates only the last level, so dataRoot must already exist.
			if (!parentDirectory.mkdir()) {
				throw new IOException("failed to create directory: " + parentDirectory.getAbsolutePath());
			}
		}
		
		// An existing plain file or read-only directory is deleted and recreated. A second failure
		// aborts construction.
		if (!parentDirectory.isDirectory() || !parentDirectory.canWrite()) {
			IoUtils.deleteRecursively(parentDirectory);
	        if (!parentDirectory.mkdir() || !parentDirectory.isDirectory() || !parentDirectory.canWrite()) {
	        	throw new IOException("failed to create directory: " + parentDirectory.getAbsolutePath());
	        }
		}
		
		// Init slots
		this.slots = new StagingDirectory[MIN_SLOT_COUNT];
		this.slots[0] = new StagingDirectory(parentDirectory, PING, 0);
		this.slots[1] = new StagingDirectory(parentDirectory, PONG, 1);
		
		// No staging index set yet
		this.stagingIndex = -1;
		
	}
	
	/**
	 * Returns the number of staging directories available in this staging directory collection.
	 * 
	 * @return the number of staging directories available in this directory collection.
	 */
	public final int getSlotCount() {
		return this.slots.length;
	}
	
	/**
	 * Returns the staging directory following the specified one in this staging directory collection.
	 * 
	 * @param currentSlotIndex a staging directory index.
	 * @return the staging directory following the specified one in this staging directory collection.
	 */
	public final StagingDirectory getNextDirectory(int currentSlotIndex) {
		// Any negative index, including the initial -1, yields slot 0.
		if (currentSlotIndex < 0) {
			return this.slots[0];
		}
		// Wraps around: with two slots, index 0 gives pong and index 1 gives ping.
		return this.slots[(currentSlotIndex + 1) % getSlotCount()];
	}
	
	/**
	 * Returns the current staging directory index.
	 * 
	 * @return the current staging directory index.
	 */
	public final int getStagingIndex() {
		return this.stagingIndex;
	}
	
	/**
	 * Returns the staging directory at the specified index in this staging directory collection.
	 * 
	 * @param slotIndex a staging directory index.
	 * @return the staging directory at the specified index.
	 */
	public final StagingDirectory getDirectoryAt(int slotIndex) {
		// Negative indices map to slot 0. Indices at or beyond the slot count throw
		// ArrayIndexOutOfBoundsException.
		if (slotIndex < 0) {
			return this.slots[0];
		}
		return this.slots[slotIndex];
	}
	
	/**
	 * Returns the staging directory following the current staging index.
	 * 
	 * @return the staging directory following the current staging index.
	 */
	public final StagingDirectory getStagingDirectory() {
		// The staging directory is the slot after the current index, so -1 gives ping and 0 gives
		// pong.
		return getNextDirectory(getStagingIndex());
	}
	
	/**
	 * Sets the staging index and clears the resulting staging directory.
	 * 
	 * @param stagingIndex the staging directory index.
	 */
	public final void setStagingIndex(int stagingIndex) {
		StarMobileLogger.getInstance().debug("change staging index to " + stagingIndex);
		this.stagingIndex = stagingIndex;
		
		// Clear staging directory
		try {
			// Clears the slot after the new index, not the slot at it. A clearing error is only
			// logged.
			getStagingDirectory().clear();
		} catch (IOException e) {
			StarMobileLogger.getInstance().info(e.getMessage());
		}
	}
}
