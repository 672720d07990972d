package com.lanretro.starmobile.engine;

import com.lanretro.starmobile.engine.mud2.MudOperator;

import java.util.ArrayList;
import java.util.List;

/**
 * Datatype definition to hold a version requirement, essentially
 * an integral operator and a version name
 */
public final class VersionRequirement 
{
	private MudOperator operator;
	private String versionName;
	private List versionParts; // need by comparison

	/**
	 * Private constructor
	 */
	private VersionRequirement(MudOperator operator, String versionName, List versionParts)
	{
		this.operator = operator;
		this.versionName = versionName;
		this.versionParts = versionParts;
	}

	/**
	 * Creates a new VersionRequirement object from a version string,
	 * or null if version name field cannot be parsed into a version name
	 *
	 * @param operator the comparison operator
	 * @param version the required version string
	 * @return a new VersionRequirement object, or null on error
	 */
	public static VersionRequirement create(MudOperator operator, String version)
	{
		// A null version throws here on version.length(). An empty or unparseable version falls to
		// the plaintext branch below.
		List parsedVersion = parseVersion(version);
		if (parsedVersion != null) {
			// Use it as a dot-separated decimal version name.
			return new VersionRequirement(operator, null, parsedVersion);
		} else {
			// Comparison is performed as plaintext, only equal
			// and not-equal are allowed for non-standard versions
			if (operator.equals(MudOperator.EQUAL) || operator.equals(MudOperator.NOT_EQUAL)) {
				// versionParts stays null on this path. matches() relies on versionName being
				// non-null to pick plaintext comparison instead.
				return new VersionRequirement(operator, version, null);
			} else {
				// Ordering operators need numeric parts, so a non-numeric version with LESS_THAN,
				// GREATER_THAN and similar yields no requirement at all.
				return null;
			}
		}
	}

	/**
	 * Missing trailing parts count as zero, so [1, 2] and [1, 2, 0] compare as equal under every
	 * operator.
	 */
	private static Integer partOrZero(List versionParts, int index) {
		return (index < versionParts.size()) ?
			   (Integer) versionParts.get(index) : Integer.valueOf(0);
	}

	/**
	 * Parses a version name field into a list of dot-separated integer parts
	 *
	 * @param version the version string
	 * @return parsed value of the version name containing integer values, or null on error
	 */
	private static List parseVersion(String version) {
		// An empty string is rejected here. Every other input yields at least one part or null.
		int versionLen = version.length();
		if (versionLen == 0) {
			return null;
		}
		List parsedParts = new ArrayList();
		int startsAt = 0;
		do {
			int dotAt = version.indexOf('.', startsAt);
			if (dotAt < 0) {
				dotAt = versionLen;
			}
			// An empty part is allowed only at the start: ".5" parses as [0, 5], while "1..2" is
			// rejected.
			if (startsAt == dotAt) {
				if (parsedParts.isEmpty()) {
					// The first part is empty. Treat it as zero.
					parsedParts.add(Integer.valueOf(0));
				} else {
					return null;
				}
			} else {
				String part = version.substring(startsAt, dotAt);
				try {
					// Integer.valueOf accepts a sign, so "-1" parses. A part beyond int range
					// throws and rejects the whole version.
					parsedParts.add(Integer.valueOf(part));
				} catch (NumberFormatException e) {
					// A part is invalid. Avoid partially parsed version.
					return null;
				}
			}
			// A trailing dot ends the loop without adding an empty part, so "1." parses as [1] and
			// "." as [0].
			startsAt = dotAt + 1;   // +1 to skip over the dot
		} while (startsAt < versionLen);
		return parsedParts;
	}

	/**
	 * The first differing part decides, so [1, 10] is more than [1, 9]. Equal versions return
	 * false, which LESS_OR_EQUAL depends on.
	 */
	private static boolean isMoreThan(List versionToCheck, List maxVersion)
	{
		int maxVersionLen = maxVersion.size();
		int versionLen = versionToCheck.size();
		int len = Math.max(versionLen, maxVersionLen);
		for (int i = 0; i < len; i++) {
			int cmp = partOrZero(versionToCheck, i).compareTo(partOrZero(maxVersion, i));
			if (cmp > 0) {
				return true;
			} else if (cmp < 0) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Mirror of isMoreThan. Equal versions return false, so GREATER_OR_EQUAL includes equality.
	 */
	private static boolean isLessThan(List versionToCheck, List minVersion)
	{
		int minVersionLen = minVersion.size();
		int versionLen = versionToCheck.size();
		int len = Math.max(versionLen, minVersionLen);
		for (int i = 0; i < len; i++) {
			int cmp = partOrZero(versionToCheck, i).compareTo(partOrZero(minVersion, i));
			if (cmp < 0) {
				return true;
			} else if (cmp > 0) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Determines whether a version satisfies the requirement from this instance
	 *
	 * @param versionToCheck Contains a version name to be verified against this requirement
	 * @return true if the version satisfies this requirement; false otherwise
	 */
	public boolean matches(VersionToCheck versionToCheck)
	{
		// Plaintext requirements compare the whole string exactly and case-sensitively. Any
		// operator other than EQUAL acts as NOT_EQUAL, and create() only builds those two here.
		if (versionName != null) {
			// Non-standard version name.
			boolean verEquals = versionName.equals(versionToCheck.version);
			if (operator.equals(MudOperator.EQUAL)) {
				return verEquals;
			} else {
				return verEquals == false;
			}
		}

		// The parsed flag caches failure as well as success. parsedParts is null both before
		// parsing and after a failed parse.
		if (!versionToCheck.parsed) {
			versionToCheck.parsedParts = parseVersion(versionToCheck.version);
			versionToCheck.parsed = true;
		}
		List parsedParts = versionToCheck.parsedParts;
		// An unparseable version never satisfies an ordering or EQUAL numeric requirement.
		if (parsedParts == null) {
			// The version name could not be parsed.
			// Only NOT_EQUAL will return true
			return operator.equals(MudOperator.NOT_EQUAL);
		}

		switch (operator) {
			case LESS_THAN :
				return isLessThan(parsedParts, this.versionParts);
			case LESS_OR_EQUAL:
				return !isMoreThan(parsedParts, this.versionParts);
			case EQUAL:
				// Compared part by part with zero padding, so "2" equals "2.0.0".
				int len = Math.max(this.versionParts.size(), parsedParts.size());
				for (int i = 0; i < len; i++) {
					if (!partOrZero(this.versionParts, i).equals(
								partOrZero(parsedParts, i))) {
						return false;
					}
				}
				return true;
			case NOT_EQUAL:
				len = Math.max(this.versionParts.size(), parsedParts.size());
				for (int i = 0; i < len; i++) {
					if (!partOrZero(this.versionParts, i).equals(
								partOrZero(parsedParts, i))) {
						return true;
					}
				}
				return false;
			case GREATER_THAN:
				return isMoreThan(parsedParts, this.versionParts);
			case GREATER_OR_EQUAL:
				return !isLessThan(parsedParts, this.versionParts);
			default:
				throw new IllegalArgumentException("Unknown version name operator: " + operator);
		}
	}

	/**
	 * Compares the same three fields as hashCode. Keep both in step when fields change.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		VersionRequirement other = (VersionRequirement) obj;
		if (operator != other.operator) {
			return false;
		}
		if (versionParts == null) {
			if (other.versionParts != null) {
				return false;
			}
		} else if (!versionParts.equals(other.versionParts)) {
			return false;
		}
		if (versionName == null) {
			if (other.versionName != null) {
				return false;
			}
		} else if (!versionName.equals(other.versionName)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((operator == null) ? 0 : operator.hashCode());
		result = prime * result + ((versionParts == null) ? 0 : versionParts.hashCode());
		result = prime * result + ((versionName == null) ? 0 : versionName.hashCode());
		return result;
	}
}
