/*
 * Stand-in for the SoftCamp document-DRM client (package SCSL), which no public registry serves.
 * Only what com.gallarel.outer.drm.DrmSoftcamp calls. Encryption needs the SoftCamp service
 * linker and key file, which this stand-in does not have: DSAPIEncFileV2 returns a non-zero
 * error code.
 */
package SCSL;

public class SLDsFile {

	/** The error code for "no DRM module available". */
	public static final int ERROR_NO_MODULE = -1;

	private String propertyPath = null;

	public SLDsFile() {
	}

	/** Points the client at the service linker's softcamp.properties. */
	public void SettingPathForProperty(String path) {
		this.propertyPath = path;
	}

	/** Encrypts srcFilePath into dstFilePath; 0 on success, else an error code. */
	public int DSAPIEncFileV2(String keyFilePath, String categoryId, String categoryName, String systemName,
			String srcFilePath, String dstFilePath, int option) {
		return ERROR_NO_MODULE;
	}
}
