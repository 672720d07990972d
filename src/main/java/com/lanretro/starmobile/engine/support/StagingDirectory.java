package com.lanretro.starmobile.engine.support;

import java.io.File;
import java.io.IOException;

public final class StagingDirectory {

	private File parentDir;
	/**
	 * The directory itself is not created until getWritableDirectory is called.
	 */
	private File directory;
	private int index;
	
	/**
	 * Creates a new staging directory with the specified name, located under the
	 * specified parent directory.
	 * 
	 * @param parentDir the parent directory.
	 * @param dirName the staging directory name.
	 * @param index the directory index.
	 */
	public StagingDirectory(File parentDir, String dirName, int index) {
		this.parentDir = parentDir;
		this.index = index;
		this.directory = new File(this.parentDir, dirName);
	}
	
	/**
	 * Returns the staging directory index identifying this staging directory within the collection
	 * of staging directories it belongs to.
	 * 
	 * @return the staging directory index.
	 */
	public final int getIndex() {
		return this.index;
	}
	
	/**
	 * Clears this staging directory by deleting it recursively.
	 * 
	 * @throws IOException if an I/O error occurs.
	 */
	public final void clear() throws IOException {
		// Removes the directory itself, not just its contents. The next getWritableDirectory call
		// recreates it.
		IoUtils.deleteRecursively(this.directory);
	}
	
	/**
	 * Returns this staging directory, creating it as a writable directory if needed.
	 * 
	 * @return this staging directory.
	 */
	public final File getWritableDirectory() throws IOException {
		try {
			// Create directory, if missing
			if (!directory.exists()) {
				// mkdirs also creates a missing parent directory.
				if (!directory.mkdirs()) {
					throw new IOException("failed to create directory: " + directory.getAbsolutePath());
				}
			}
			
			// A plain file or read-only directory at this path is deleted and recreated once. A
			// second failure ends in IOException.
			if (!directory.isDirectory() || !directory.canWrite()) {
				IoUtils.deleteRecursively(directory);
		        if (!directory.mkdir() || !directory.isDirectory() || !directory.canWrite()) {
		        	throw new IOException("failed to create a writable directory: " + directory.getAbsolutePath());
		        }
			}
			return this.directory;
		} catch (IOException e) {
			throw rethrow(e);
		}
	}
	
	/**
	 * Returns the full path of this staging directory.
	 * 
	 * @return the full path of this staging directory.
	 */
	public final String getPath() {
		return this.directory.getAbsolutePath();
	}

	// Throws a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
