/*
 * Stand-in for the Fasoo document-DRM packager client (com.fasoo.adk.packager), which no public
 * registry serves. Only what com.gallarel.outer.drm.DrmFasoo calls. Packaging needs the Fasoo
 * DRM server installation, which this stand-in does not have: DoPackagingFsn2 reports failure
 * through its result and the last error number and text.
 */
package com.fasoo.adk.packager;

public class WorkPackager {

	private boolean overWrite = true;
	private int lastErrorNum = 0;
	private String lastErrorStr = "";
	private String containerFileName = null;
	private String containerFilePathName = null;

	public WorkPackager() {
	}

	public void setOverWriteFlag(boolean overWrite) {
		this.overWrite = overWrite;
	}

	/** Packages sourcePath into a DRM container at targetPath; false on failure. */
	public boolean DoPackagingFsn2(String fsdinitDir, String domainId, String sourcePath, String targetPath, String fileName,
			String ownerId, String ownerName, String creatorId, String creatorName, String creatorDeptCode,
			String creatorDeptName, String lastEditorId, String lastEditorName, String lastEditorDeptCode,
			String lastEditorDeptName, String securityLevel) {
		containerFileName = null;
		containerFilePathName = null;
		lastErrorNum = -1;
		lastErrorStr = "No Fasoo DRM packager is installed (fsdinit " + fsdinitDir + "); " + sourcePath + " was not packaged";
		return false;
	}

	public int getLastErrorNum() {
		return lastErrorNum;
	}

	public String getLastErrorStr() {
		return lastErrorStr;
	}

	public String getContainerFileName() {
		return containerFileName;
	}

	public String getContainerFilePathName() {
		return containerFilePathName;
	}
}
