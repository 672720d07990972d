package com.lanretro.starmobile.engine;

import java.util.List;

/**
 * A small wrapper class for a version string.
 * It caches the parsed form of the version string so that it is
 * parsed only once.
 */
public final class VersionToCheck 
{
	String version;
	/**
	 * A list of numeric (integer) parsed version parts.
	 * May be null if version name string cannot be parsed into digital parts.
	 * (Usually it's because the version name is not using digit parts to represent
	 * the version.)
	 */
	List parsedParts = null;
	/**
	 * Separates "not parsed yet" from "parsed and failed", since parsedParts is null in both
	 * cases. VersionRequirement.matches sets it.
	 */
	boolean parsed = false;

	public VersionToCheck(String version) {
		this.version = version;
	}
}
